package com.selbero.azimov.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.selbero.azimov.R;

/**
 * The notification channels of the app.
 */
public final class Notifications {

    /**
     * The id of the default channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID_DEFAULT = "com.pritelor.notifications.default";

    private Notifications() {
    }

    /**
     * Creates a notification channel, or updates its name and description if it exists.
     *
     * @param context     the context
     * @param id          the channel id
     * @param name        the user-visible name
     * @param description the user-visible description
     * @param importance  the importance, one of the NotificationManager.IMPORTANCE_* values
     */
    public static void createChannel(Context context, String id, String name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /**
     * Shows a notification on the default channel that opens the activity when tapped.
     *
     * @param id the notification's id; a later one with the same id replaces it
     */
    public static void showNotification(Context context, String title, String text, Class<?> activity, int id) {
        Intent intent = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_DEFAULT)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        context.getSystemService(NotificationManager.class).notify(id, builder.build());
    }
}
