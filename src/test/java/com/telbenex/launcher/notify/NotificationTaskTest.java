/*
 * Robolectric tests of the reminder notifications NotificationTask posts when the preview's
 * repeating alarm fires. Each test opens the preview through UnityPreviewActivityTest helpers,
 * which sets the alarm, and then fires the alarm by hand. It then checks the posted notifications,
 * the wake lock, the scheduled alarm and the lines reported to the stats table. Notification
 * pictures are compared by pixel, which needs native graphics mode.
 */
package com.telbenex.launcher.notify;

import static com.telbenex.launcher.theme.UnityPreviewActivityTest.LAUNCHER;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.app;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.installPackage;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.open;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import live.wallpaper.girl.butt.rump.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTaskTest {

    /**
     * The report table for notification events; each test compares its reported lines in order.
     */
    private static final String TABLE = "beautify_lwp_notification_hd";

    /** Fires the alarm the preview set, as the system does. */
    private static void tick() throws Exception {
        // peekNextScheduledAlarm returns the alarm without removing it, so the same repeating
        // alarm can be fired again by the next tick.
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        alarms.peekNextScheduledAlarm().operation.send();
        // Idling the main looper lets the broadcast reach ThemeAlarmReceiver and finish onReceive
        // before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static List<StatusBarNotification> posted() {
        List<StatusBarNotification> posted = new ArrayList<>(List.of(
                app().getSystemService(NotificationManager.class).getActiveNotifications()));
        // getActiveNotifications has no fixed order. Sorting by id gives a stable order, and the
        // tests read the lower id as the earlier post.
        posted.sort((a, b) -> Integer.compare(a.getId(), b.getId()));
        return posted;
    }

    /**
     * Checks one notification against a skin: its title and text strings, its big picture against
     * the decoded drawable, and the launcher icon as its small icon.
     */
    private static void assertSkin(Notification notification, int title, int subtitle, int picture) {
        assertEquals(app().getString(title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(subtitle), notification.extras.getString(Notification.EXTRA_TEXT));
        Bitmap bitmap = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // Only pixel (0, 0) of the two bitmaps is compared.
        assertEquals(BitmapFactory.decodeResource(app().getResources(), picture).getPixel(0, 0),
                bitmap.getPixel(0, 0));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
    }

    @Test
    public void alarmWithoutLauncherPostsSkinsInTurnUnderNewIds() throws Exception {
        open(null);
        tick();
        tick();
        tick();

        List<StatusBarNotification> posted = posted();
        assertEquals(3, posted.size());
        assertSkin(posted.get(0).getNotification(), R.string.notify_hd_first_title,
                R.string.notify_hd_first_subtitle, R.drawable.launcher_notification_first_bg);
        assertSkin(posted.get(1).getNotification(), R.string.notify_hd_second_title,
                R.string.notify_hd_second_subtitle, R.drawable.launcher_notification_second_bg);
        assertEquals(app().getString(R.string.notify_hd_first_title),
                posted.get(2).getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertNotEquals(posted.get(0).getId(), posted.get(1).getId());
        assertEquals(List.of("result=1 class=1", "result=1 class=2", "result=1 class=1"), reports(TABLE));
    }

    @Test
    public void postLightsTheScreenOnlyForAWhile() throws Exception {
        open(null);
        tick();
        // Posting acquires a wake lock. After one minute of shadow clock time it is no longer
        // held, so its timeout is at most one minute.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void storedFirstSkinGivesSecond() throws Exception {
        // A stored skin value of "1" makes the next post use the second skin, so the turn carries
        // across runs through the default shared preferences. commit writes it before the preview
        // opens.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(NotificationTask.INTENT_SKIN_KEY, "1").commit();
        open(null);
        tick();
        assertEquals(app().getString(R.string.notify_hd_second_title),
                posted().get(0).getNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void alarmWithLauncherCancelsItselfAndPostsNothing() throws Exception {
        installPackage(LAUNCHER, 1);
        open(null);
        tick();
        assertEquals(0, posted().size());
        assertNull(shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertTrue(reports(TABLE).isEmpty());
    }

    @Test
    public void tapOpensStoreAndDismissReportsWithSkin() throws Exception {
        open(null);
        tick();
        tick();
        Notification second = posted().get(1).getNotification();

        second.contentIntent.send();
        ShadowLooper.idleMainLooper();
        android.content.Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        // startsWith is used because the link carries more after the package id.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + LAUNCHER));

        second.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        // subList(2, 4) skips the two report lines written when the notifications were posted.
        assertEquals(List.of("result=2 class=2", "result=3 class=2"), reports(TABLE).subList(2, 4));
    }
}
