// Stand-in for the Firebase Realtime Database's DatabaseReference (the real one syncs with Firebase servers; this one writes to an in-memory map).
package com.google.firebase.database;

import android.util.Log;

/**
 * A location in the database, named by its path.
 */
public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /**
     * Stores the value under this path and logs it.
     */
    public void setValue(Object value) {
        FirebaseDatabase.VALUES.put(path, value);
        Log.i("FirebaseDatabase", path + " = " + value);
    }
}
