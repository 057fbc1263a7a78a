package com.selbero.azimov.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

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
}
