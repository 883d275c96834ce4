/*
 * Wraps the platform Notification.Builder with a chainable subset of its setters. Every setter
 * forwards to the one builder created in the constructor and returns this, so calls chain until
 * build produces the Notification. Setters called after build still change that same builder, so a
 * later build reflects them.
 */
package com.telbenex.launcher.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * The notification builder NotificationTask uses, over Notification.Builder.
 */
public class NotificationBuilderCompat {

    /**
     * Created once per wrapper; every setter mutates it in place.
     */
    private final Notification.Builder mBuilder;

    public NotificationBuilderCompat(Context context) {
        mBuilder = new Notification.Builder(context);
    }

    public NotificationBuilderCompat setAutoCancel(boolean autoCancel) {
        mBuilder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationBuilderCompat setTicker(CharSequence ticker) {
        mBuilder.setTicker(ticker);
        return this;
    }

    public NotificationBuilderCompat setSmallIcon(int icon) {
        mBuilder.setSmallIcon(icon);
        return this;
    }

    public NotificationBuilderCompat setPriority(int priority) {
        // Priority only affects placement below Android 8. On newer systems the notification
        // channel's importance decides placement instead.
        mBuilder.setPriority(priority);
        return this;
    }

    public NotificationBuilderCompat setContentTitle(CharSequence title) {
        mBuilder.setContentTitle(title);
        return this;
    }

    public NotificationBuilderCompat setContentText(CharSequence text) {
        mBuilder.setContentText(text);
        return this;
    }

    public NotificationBuilderCompat setContentIntent(PendingIntent intent) {
        mBuilder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilderCompat setDeleteIntent(PendingIntent intent) {
        mBuilder.setDeleteIntent(intent);
        return this;
    }

    public NotificationBuilderCompat setStyle(Notification.Style style) {
        mBuilder.setStyle(style);
        return this;
    }

    /**
     * Each call builds a new Notification from the builder's current settings.
     */
    public Notification build() {
        return mBuilder.build();
    }
}
