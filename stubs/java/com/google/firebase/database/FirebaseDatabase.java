// Stand-in for the Firebase Realtime Database client (the real one syncs with Firebase servers; this one keeps values in memory).
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory database: values are kept by their slash-separated path.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final Map<String, Object> VALUES = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
