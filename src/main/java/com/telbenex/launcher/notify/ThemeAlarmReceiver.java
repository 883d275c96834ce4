/*
 * Schedules, cancels and receives a repeating wake-up alarm. Every broadcast, whether the alarm or
 * a notification tap or dismiss, goes unchanged to NotificationTask. setAlarm and cancelAlarm
 * build matching PendingIntents, which is how cancel finds the alarm set earlier.
 */
package com.telbenex.launcher.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reminder alarm and the notification's tap and dismiss intents, and hands each to
 * NotificationTask.
 */
public class ThemeAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationTask.onHandleIntent(intent, context);
    }

    public static void setAlarm(Context context, long when, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time when, and the alarm then repeats
        // every interval ms. Setting it again with the same PendingIntent replaces the earlier
        // alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, interval, getAlarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    // No action: NotificationTask takes an intent without the tap or dismiss action as a tick.
    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, ThemeAlarmReceiver.class);
        // The same explicit intent and request code 0 make every call yield the same
        // PendingIntent, which is what lets cancelAlarm match setAlarm. FLAG_UPDATE_CURRENT keeps
        // that one instance and refreshes its extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
