/*
 * Builds and posts one notification. On Android O and later it first creates the "push" channel
 * named after the title. It then sets the title, the text and a system chat icon, and adds an
 * immutable PendingIntent that views the payload's url.
 */
package com.syronix.appfactory.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.json.JSONObject;

/**
 * Shows a push message as a local notification. The payload's "url" is opened when it is tapped.
 */
public class PushSender {

    private static final String CHANNEL_ID = "push";

    public static void showNotification(Context context, String title, String text, JSONObject payload,
                                        String messageId, String type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists updates its name to this title
            // rather than adding a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // optString gives "" when the payload has no url, so the intent then carries an empty Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.optString("url")));
        builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // The id is the type's hash, so a later push of the same type, such as another "chat",
        // replaces the earlier notification instead of stacking.
        manager.notify(type.hashCode(), builder.build());
    }
}
