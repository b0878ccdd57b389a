/*
 * Receives Firebase Cloud Messaging messages and turns data messages into local notifications.
 * onMessageReceived passes a non-empty data map to handleDataMessage. That method reads a JSON
 * string under the "data" key, pulls title, body and order_id from it, and hands them to
 * NotificationUtils. Messages with an empty data map skip that step. Parse failures are reported
 * as a long toast rather than a notification.
 */
package com.jaldeza.psdeliveryboyapp.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldeza.psdeliveryboyapp.classes.NotificationUtils;

import java.util.Map;

import org.json.JSONObject;

public class PushNotificationService extends FirebaseMessagingService {

    NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
         // Only data payloads are handled; a notification-only message has an empty map and goes
         // straight to the superclass.
         if(remoteMessage.getData().size() > 0){
            try {
                handleDataMessage(remoteMessage.getData());
            } catch (Exception e) {
            }
        }
        super.onMessageReceived(remoteMessage);
    }

    private void handleDataMessage(Map data) {
        try {
            JSONObject json = new JSONObject(data);
            // The payload is nested: "data" holds a JSON string that must itself parse, so a map
            // with title at the top level fails here and lands in the catch.
            JSONObject jsonData = new JSONObject(json.getString("data"));
            String title = jsonData.getString("title");
            String message = jsonData.getString("body");
            String orderId = jsonData.getString("order_id");
            showNotificationMessage(getApplicationContext(), title, message, orderId);

        }catch (final Exception ex){
            // Messages arrive on a worker thread without a Looper, so the toast is shown from the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),ex.getLocalizedMessage(),Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String orderId) {
        // A new NotificationUtils is created for each message and stored in the field, replacing
        // the previous one.
        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage(title, message, orderId);
    }

}
