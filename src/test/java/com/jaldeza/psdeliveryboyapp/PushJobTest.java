/*
 * Posts push data messages through PushNotificationService and checks that a notification's tap
 * intent opens MainActivity on that notice's order, with Back leading to the dashboard. Two
 * notices are posted so the test can pick the older one by title and show that its intent still
 * carries order 4, not the later order 2.
 */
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
import com.jaldeza.psdeliveryboyapp.fragments.FragmentDashboard;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrderDetails;
import com.jaldeza.psdeliveryboyapp.services.PushNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A data message is posted as a notification; each notice's tap opens the app on its own
 * order, and Back from there shows the dashboard.
 */
public class PushJobTest extends AppTestBase {

    @Test
    public void pushNoticeOpensItsOrder() {
        // If both notices shared one tap intent, the later post would make the older notice open
        // ORD-1002.
        post("{\"title\":\"Pick up ORD-1004\",\"body\":\"Order #ORD-1004 is on its way\",\"order_id\":\"4\"}");
        post("{\"title\":\"New order assigned\",\"body\":\"Order #ORD-1002 is yours\",\"order_id\":\"2\"}");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification older = shadowOf(manager).getAllNotifications().stream()
                .filter(notice -> "Pick up ORD-1004".equals(shadowOf(notice).getContentTitle().toString())).findFirst().get();
        assertEquals("Order #ORD-1004 is on its way", shadowOf(older).getContentText().toString());

        // getSavedIntent returns the Intent inside the notice's PendingIntent, and the screen is
        // started with exactly that Intent.
        Intent tap = shadowOf(older.contentIntent).getSavedIntent();
        MainActivity main = openMain(tap);
        waitFor(() -> shown(main) instanceof FragmentOrderDetails);
        waitFor(() -> main.textViewTopActionTitle.getText().toString().endsWith("#ORD-1004"));
        main.onBackPressed();
        // Back from order details opened by a notice must show the dashboard.
        waitFor(() -> shown(main) instanceof FragmentDashboard);
    }

    /**
     * Puts the JSON text under the "data" key of a Bundle and hands a RemoteMessage built from it
     * to a newly created service, the same onMessageReceived entry that Firebase messaging calls.
     */
    private void post(String data) {
        Bundle message = new Bundle();
        message.putString("data", data);
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }
}
