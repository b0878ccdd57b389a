package com.jaldeza.psdeliveryboyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrderDetails;
import com.jaldeza.psdeliveryboyapp.services.PushNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J16: a data message is posted as a notification, and its tap opens the app on that order. */
public class PushJobTest extends AppTestBase {

    @Test
    public void pushNoticeOpensItsOrder() {
        Bundle message = new Bundle();
        message.putString("data", "{\"title\":\"New order assigned\",\"body\":\"Order #ORD-1003 is yours\",\"order_id\":\"3\"}");
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New order assigned", shadowOf(notification).getContentTitle().toString());
        assertEquals("Order #ORD-1003 is yours", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = openMain(tap);
        waitFor(() -> shown(main) instanceof FragmentOrderDetails);
        waitFor(() -> main.textViewTopActionTitle.getText().toString().endsWith("#ORD-1003"));
    }
}
