/*
 * Turns each alarm broadcast into a status-bar notification whose text comes from the intent's
 * extras. The app's icon and label serve as the small icon and the title, and the notification_id
 * extra is used both as the posting id and as the PendingIntent request code.
 */
package jp.co.dalrenex.ghost;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms set by AppActivity.onRegisterNotificationOnce and posts the message as a
 * notification under its notification_id. Tapping it opens AppActivity.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, so every alarm without an id shares that one slot and replaces
        // the previous one.
        int notificationId = intent.getIntExtra("notification_id", 0);
        // A missing message extra gives null content text, so the notification shows only the
        // title.
        String message = intent.getStringExtra("message");

        Intent launch = new Intent(context, AppActivity.class);
        // Using the id as the request code keeps pending intents with different ids apart.
        // FLAG_UPDATE_CURRENT reuses the existing one for a repeated id instead of creating a
        // second.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launch, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification from the shade once the user taps it and
        // AppActivity opens.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with an id already shown replaces that notification and does not stack a
        // new one.
        notificationManager.notify(notificationId, notification);
    }
}
