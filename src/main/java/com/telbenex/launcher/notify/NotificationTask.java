/*
 * Posts a promotional notification with a large picture and logs show, click and delete events
 * under one behavior event name. onHandleIntent is the entry point: a click action opens the store
 * page and logs, a delete action only logs, and any other intent either cancels the theme alarm
 * when the launcher is installed or builds and posts a notification. To post, it picks the next of
 * two alternating skins from default shared preferences, wakes the screen, decodes the picture and
 * calls sendNotification. The click and delete broadcasts built there carry the skin index back,
 * so later log entries name the skin that was shown.
 */
package com.telbenex.launcher.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telbenex.base.util.GooglePlayShow;
import com.telbenex.launcher.theme.ApplyWallPaperHelper;
import com.telbenex.launcher.theme.base.userbehavior.UserBehaviorManagerNew;

import live.wallpaper.girl.butt.rump.R;

public class NotificationTask {

	public final static String ACTION_NOTIFITY_CLICK = "com.telbenex.launcher.notify.NotificationTask.ACTION_NOTIFITY_CLICK";
	public final static String ACTION_NOTIFITY_DELE = "com.telbenex.launcher.notify.NotificationTask.ACTION_NOTIFITY_DELE";
	public static final String INTENT_SKIN_KEY = "skin_index";
	public static final String INTENT_GP_URL = "intent_gp_url";
	public static final String NOTIFITION_SKIN_FIST = "1";
	public static final String NOTIFITION_SKIN_SECOND = "2";
	private static final boolean DEG = false;
	public final static String CM_LAUNCHER_PACKAGE_NAME = "com.telbenex.launcher";

	/**
	 * Next notification id. It starts here and only grows within a process, starting over whenever
	 * the class is loaded again.
	 */
	private static int mNotifyId = 30000002;

	/**
	 * Codes logged as the "result" value: show, click and delete.
	 */
	private static final int NOTIFICATION_SHOW = 1;
	private static final int NOTIFICATION_CLICK = 2;
	private static final int NOTIFICATION_DELE = 3;

	public static final int SECOND = 1000;
	public static final int MINUTE = 60 * SECOND;

    //Interval of half an hour
    public static final int TIME_30_MINS = 30 * MINUTE;

	/**
	 * Returns quietly on a null intent or context. The action decides the branch, and the click
	 * and delete actions come from the broadcasts that sendNotification attaches.
	 */
	public static void onHandleIntent(Intent intent, Context context) {
	    if (intent == null || context == null) {
	        return;
	    }

	    // Store page that the click branch opens.
	    String gpUrl = "https://play.google.com/store/apps/details?id=com.telbenex.launcher&referrer=utm_source%3Dhdw_gcm_launcher_theme";
        if (ACTION_NOTIFITY_CLICK.equals(intent.getAction())) {
            // May be null if the broadcast carried no skin index, and it is logged as it is.
            String skinIndex = intent.getStringExtra(INTENT_SKIN_KEY);
            GooglePlayShow.launchMarketWithEntry(context, gpUrl);
            UserBehaviorManagerNew.onClick(true
                    , "beautify_lwp_notification_hd"
                    , "result"
                    , String.valueOf(NOTIFICATION_CLICK)
                    , "class"
                    , skinIndex);
        } else if (ACTION_NOTIFITY_DELE.equals(intent.getAction())) {
            String skinIndex = intent.getStringExtra(INTENT_SKIN_KEY);
            UserBehaviorManagerNew.onClick(true
                    ,"beautify_lwp_notification_hd"
                    , "result"
                    , String.valueOf(NOTIFICATION_DELE)
                    , "class"
                    , skinIndex);
        } else {
            // When the launcher is already installed, no notification is posted and the recurring
            // alarm is cancelled instead.
            boolean bExistence = ApplyWallPaperHelper.getInstance().isLauncherInstalled();
            if (bExistence) {
                ThemeAlarmReceiver.cancelAlarm(context);
            } else {
                String type = PreferenceManager.getDefaultSharedPreferences(context).getString(INTENT_SKIN_KEY, null);
                // A missing or empty stored value counts as "2", so the first post uses the first
                // skin.
                if (TextUtils.isEmpty(type)) {
                    type = NOTIFITION_SKIN_SECOND;
                }
                String title;
                String subTitle;
                int bgID;
                // Trace: a stored "1" shows the second-skin strings and picture and stores "2",
                // while a stored "2" or any other value shows the first skin and stores "1".
                // Successive posts therefore alternate between the two skins.
                if (NOTIFITION_SKIN_FIST.equals(type)) {
                    title = context.getString(R.string.notify_hd_second_title);
                    subTitle = context.getString(R.string.notify_hd_second_subtitle);
                    bgID = R.drawable.launcher_notification_second_bg;
                    type = NOTIFITION_SKIN_SECOND;
                } else {
                    title = context.getString(R.string.notify_hd_first_title);
                    subTitle = context.getString(R.string.notify_hd_first_subtitle);
                    bgID = R.drawable.launcher_notification_first_bg;
                    type = NOTIFITION_SKIN_FIST;
                }
                //Save Control Value
                if (type != null) {
                    // commit writes synchronously, so the next call already reads the updated
                    // skin.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(INTENT_SKIN_KEY, type).commit();
                }

                UserBehaviorManagerNew.onClick(true
                        , "beautify_lwp_notification_hd"
                        , "result"
                        , String.valueOf(NOTIFICATION_SHOW)
                        , "class"
                        , type);
                // The screen is woken before the bitmap is decoded and the notification is posted.
                lightScreen(context);
                Bitmap bitmap = NotificationTask.getBitmap(context, bgID);
                sendNotification(context, bitmap, title, subTitle, type, gpUrl);
            }
        }
    }

	@SuppressLint("NewApi")
	public static void sendNotification(Context context, Bitmap bigIcon, String title, String subTitle,
									   String skinIndex, String gpUrl) {
		NotificationBuilderCompat builder = new NotificationBuilderCompat(context);
		builder.setAutoCancel(true);
		builder.setTicker(title);
		// The small icon is looked up by name at runtime rather than by a compiled resource id.
		builder.setSmallIcon(getResourcesID(context, "ic_launcher"));
		builder.setPriority(Notification.PRIORITY_MAX);

		builder.setContentTitle(title);
		builder.setContentText(subTitle);
		
        //Click intent
		Intent setAlertIntent = new Intent(context, ThemeAlarmReceiver.class);
		setAlertIntent.setAction(ACTION_NOTIFITY_CLICK);
        setAlertIntent.putExtra(INTENT_SKIN_KEY, skinIndex);
		// Request code 0 with the same action matches any earlier pending broadcast.
		// FLAG_UPDATE_CURRENT then replaces its extras with this skin index. Click and delete
		// differ by action, so they stay separate.
		PendingIntent contentPI = PendingIntent.getBroadcast(context, 0, setAlertIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentPI);

        //Delete intent
		Intent deteleIntent = new Intent(context, ThemeAlarmReceiver.class);
		deteleIntent.setAction(ACTION_NOTIFITY_DELE);
		deteleIntent.putExtra(INTENT_SKIN_KEY, skinIndex);
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, deteleIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setDeleteIntent(deleteIntent);

		//android 4.1
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //Expand notification
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            // BigPictureStyle needs API 16. Older devices show only the title and the text.
            bigPictureStyle.bigPicture(bigIcon);
            bigPictureStyle.setSummaryText(subTitle);
			builder.setStyle(bigPictureStyle);
		}

		Notification notification = builder.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Adds the default sound, vibration and lights to the notification after it is built.
		notification.defaults |= Notification.DEFAULT_ALL;

		// A fresh id on each post keeps earlier notifications from being replaced.
		int notificationID = getThemePushNotifyID();
		nm.notify(notificationID, notification);
	}

	public static int getThemePushNotifyID() {
		return mNotifyId++;
	}

	public static Bitmap getBitmap(Context context, int id) {
		// BitmapFactory returns null when the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Wakes the screen so the posted notification is seen. The wake lock releases itself after
	 * ten seconds. Any failure is swallowed so that posting still goes ahead.
	 */
	private static void lightScreen(Context context) {
		try {
			PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = null;
			if (power != null) {
				wakeLock = power.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "NotificationTask");
			}
			if (wakeLock != null) {
				wakeLock.acquire(10 * SECOND);
			}
		} catch (Exception e) {
		}
	}

	private static int getResourcesID(Context context, String resname) {
		// getIdentifier returns 0 when no drawable with that name exists in this app's package.
		return context.getResources().getIdentifier(resname, "drawable", context.getPackageName());
	}
	
	/**
	 * Decodes the same launcher drawable that serves as the small icon.
	 */
	private static Bitmap getLargeIcon(Context context) {
		int logoID = getResourcesID(context, "ic_launcher");
		return getBitmap(context, logoID);
	}

}
