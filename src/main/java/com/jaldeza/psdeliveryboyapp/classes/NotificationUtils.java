/*
 * Builds and posts a status-bar notification for a push message tied to an order.
 * showNotificationMessage drops empty messages and passes a fresh builder to
 * showSmallNotification. That method wraps a SplashScreenActivity launch intent carrying the order
 * id, creates the channel and a channel group on Android O and later, and then posts. The static
 * NOTIFICATION_ID counter is shared by every instance and gives each message its own ID, so a new
 * message does not replace an earlier one.
 */
package com.jaldeza.psdeliveryboyapp.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.SplashScreenActivity;

public class NotificationUtils {
    private static String TAG = NotificationUtils.class.getSimpleName();
    private Context mContext;
    public static int NOTIFICATION_ID = 100, NOTIFICATION_ID_BIG_IMAGE = 101;

    public NotificationUtils(Context application) {
        this.mContext = application;
    }

    public void showNotificationMessage(final String title, final String message, String order_id) {
        // Check for empty push message
        if (TextUtils.isEmpty(message)) {
            // TextUtils.isEmpty is true for null as well as an empty string, so a push without a
            // message body posts nothing; title and order_id are not checked.
            return;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        showSmallNotification(mBuilder, R.mipmap.ic_launcher, title, message, order_id);
    }

    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, String order_id) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(mContext, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order_id", order_id);
        intent.putExtra("is_from_notification", "1");

        // Extras don't make PendingIntents distinct: the notification's own ID as the request code
        // gives each notification its own PendingIntent, so FLAG_UPDATE_CURRENT rewrites only its extras.
        int requestID = NOTIFICATION_ID;
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from Android O. Creating a channel whose ID already exists does not
        // reset it, so repeat calls leave the first channel's importance, lights and vibration in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "CHANNEL_ID_MAB_PRESTASHOP";
            String CHANNEL_NAME = "CHANNEL_MAB_PRESTASHOP";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(notificationChannel);
            String Group_Name = "EXPORT_COMPLETED";
            String Group_ID = "CHANNEL_DEFAULT";
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(Group_ID, Group_Name);
            mNotificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }

        // setChannelId must match the CHANNEL_ID created above and is ignored before O. The same
        // icon resource is the small icon and, decoded to a bitmap, the large icon. BigTextStyle
        // lets a long message expand instead of being cut to one line.
        Notification notification = mBuilder.setChannelId("CHANNEL_ID_MAB_PRESTASHOP").setTicker(title).setWhen(System.currentTimeMillis()).setColor(ContextCompat.getColor(mContext,R.color.colorBlack)).setAutoCancel(true).setContentTitle(title).setContentIntent(contentIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setSmallIcon(icon).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon)).setContentText(message).build();
        // The ID is read before the post-increment, and the counter is bumped again two lines
        // down, so it advances by two per notification. The first call posts ID 100 with request
        // code 100 and leaves the counter at 102.
        mNotificationManager.notify(NOTIFICATION_ID++, notification);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NOTIFICATION_ID++;
    }

}
