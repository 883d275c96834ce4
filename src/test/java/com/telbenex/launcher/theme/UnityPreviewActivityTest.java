package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.livewallpaper.LiveWallpaperService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import live.wallpaper.girl.butt.rump.R;

@RunWith(RobolectricTestRunner.class)
public class UnityPreviewActivityTest {

    /**
     * The launcher package whose presence switches between the install panel and the apply button.
     */
    public static final String LAUNCHER = "com.telbenex.launcher";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installPackage(String packageName, int versionCode) {
        // Only the name and versionCode are set. No broadcast is sent, so an activity that is
        // already open does not learn of the install unless the test sends one.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The reports the behaviour service got for table, each "key=value ..." in order. */
    public static List<String> reports(String table) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserBehavior")) {
            if (item.msg.startsWith(table + " ")) {
                lines.add(item.msg.substring(table.length() + 1));
            }
        }
        return lines;
    }

    /** The preview's launch intent as the launcher icon sends it, with extras added. */
    static Intent launchIntent(Bundle extras) {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // With null extras the launch intent is left as resolved.
        if (extras != null) {
            launch.putExtras(extras);
        }
        return launch;
    }

    public static ActivityController<UnityPreviewActivity> open(Bundle extras) {
        // setup() drives the activity from create through visible, so layout and resume work have
        // run before a test inspects it.
        return Robolectric.buildActivity(UnityPreviewActivity.class, launchIntent(extras)).setup();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static long packageReceivers() {
        // Only AppInstallReceiver registrations on the application are counted, so one left behind
        // by an earlier open in the same test raises the count.
        return shadowOf(app()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof UnityPreviewActivity.AppInstallReceiver).count();
    }

    static void assertLauncherHome(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        // The home intent is restricted to the launcher package rather than to whichever home app
        // would resolve.
        assertEquals(LAUNCHER, intent.getPackage());
    }

    @Test
    public void launcherAbsentShowsInstallPanelAndPresentShowsStrongApplyOnly() {
        UnityPreviewActivity absent = open(null).get();
        assertEquals(View.VISIBLE, visibility(absent, R.id.hd_install));
        assertEquals(View.VISIBLE, visibility(absent, R.id.cml_install_button));
        assertEquals(View.VISIBLE, visibility(absent, R.id.cml_install_hint));
        assertEquals(View.GONE, visibility(absent, R.id.apply_live_wallpaper_strong));
        assertEquals(View.GONE, visibility(absent, R.id.apply_live_wallpaper_weak));
        // Exactly one package receiver is registered while the launcher is missing.
        assertEquals(1, packageReceivers());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The expected trigger is now plus 1,800,000 ms (30 minutes), with 5000 ms allowed for the
        // time between scheduling and this line. The alarm repeats daily.
        assertEquals(System.currentTimeMillis() + 30 * 60 * 1000L, alarm.getTriggerAtMs(), 5000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The launcher is installed before the second open, so the new activity sees it from
        // creation without any broadcast.
        installPackage(LAUNCHER, 1);
        UnityPreviewActivity present = open(null).get();
        assertEquals(View.GONE, visibility(present, R.id.hd_install));
        assertEquals(View.VISIBLE, visibility(present, R.id.apply_live_wallpaper_strong));
        assertEquals(View.GONE, visibility(present, R.id.apply_live_wallpaper_weak));
    }

    @Test
    public void launchReportGivesFirstTimeStatusAndInlet() {
        open(null);
        installPackage(LAUNCHER, 1);
        Bundle fromTheme = new Bundle();
        fromTheme.putBoolean("from_cml_theme", true);
        // The first report, with nothing installed and no extras, has action=1, and the second has
        // action=2. from_cml_theme moves inlet from 2 to 1, and the install moves cmlinstalled
        // from 0 to 1. lockerinstalled, hdinstalled and context are the same in both reports.
        open(fromTheme);
        assertEquals(List.of(
                "action=1 inlet=2 cmlinstalled=0 lockerinstalled=9 hdinstalled=0 context=1",
                "action=2 inlet=1 cmlinstalled=1 lockerinstalled=9 hdinstalled=0 context=1"),
                reports("beautify_theme_open"));
    }

    @Test
    public void applyOpensChangeScreenWithThisWallpaperPreselected() {
        installPackage(LAUNCHER, 1);
        UnityPreviewActivity activity = open(null).get();
        activity.findViewById(R.id.apply_live_wallpaper_strong).performClick();

        assertEquals(List.of("click=2 inlet=2 context=1"), reports("beautify_theme_detail"));
        // The change screen is started for a result, which later decides whether the preview
        // closes.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void applyFallsBackToChooserThenToToast() {
        installPackage(LAUNCHER, 1);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents no
        // registered activity resolves. The change-screen intent therefore fails and the fallback
        // path runs.
        shadowOf(app()).checkActivities(true);
        UnityPreviewActivity activity = open(null).get();
        View apply = activity.findViewById(R.id.apply_live_wallpaper_strong);

        apply.performClick();
        // With neither the change screen nor a chooser available, nothing is started and a toast
        // shows instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(app().getString(R.string.theme_current_no_set_wallpaper),
                ShadowToast.getTextOfLatestToast());

        IntentFilter chooser = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // Implicit starts resolve only activities whose filter has the DEFAULT category, so the
        // filter needs it for the chooser to be found.
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName picker = new ComponentName("com.android.wallpaper", "Chooser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, chooser);
        // The change screen still does not resolve, so this click reaches the now resolvable
        // chooser.
        apply.performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void skipPreviewStartsChangeScreenAndFinishesWithoutLayoutReceiverOrAlarm() {
        Bundle skip = new Bundle();
        skip.putBoolean(UnityPreviewActivity.FLAG_SKIP_SELF_PREVIEW, true);
        // Only create() is run because the activity finishes inside onCreate.
        ActivityController<UnityPreviewActivity> controller =
                Robolectric.buildActivity(UnityPreviewActivity.class, launchIntent(skip)).create();
        UnityPreviewActivity activity = controller.get();

        assertTrue(activity.isFinishing());
        // A null lookup shows that no layout was set.
        assertNull(activity.findViewById(R.id.hd_install));
        assertEquals(0, packageReceivers());
        assertNull(shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // onDestroy runs with no receiver registered and no layout.
        controller.destroy();
    }

    @Test
    public void installButtonOpensStoreOnLauncherPageWithReferrer() {
        UnityPreviewActivity activity = open(null).get();
        activity.findViewById(R.id.cml_install_button).performClick();

        assertEquals(List.of("click=20 inlet=2 context=1"), reports("beautify_theme_detail"));
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        // The data URL opens the launcher's store page. %3D is the URL encoding of '=', so the
        // referrer ends with utm_source=theme_ followed by this app's package.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + LAUNCHER));
        assertTrue(store.getDataString().endsWith("utm_source%3Dtheme_" + app().getPackageName()));
    }

    @Test
    public void packageBroadcastSwitchesHintAndButtonsOnlyForLauncher() {
        UnityPreviewActivity activity = open(null).get();
        // The install happens after open, so the activity learns of it only through a broadcast.
        // The first broadcast names another package, and the panel stays even though the launcher
        // is now present.
        installPackage(LAUNCHER, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));
        // Broadcasts are delivered on the main looper, so it must idle before the views change.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, visibility(activity, R.id.cml_install_hint));
        assertEquals(View.VISIBLE, visibility(activity, R.id.hd_install));

        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, visibility(activity, R.id.cml_install_hint));
        assertEquals(View.GONE, visibility(activity, R.id.hd_install));
        assertEquals(View.VISIBLE, visibility(activity, R.id.apply_live_wallpaper_strong));

        // The package is removed before the removal broadcast, so the package manager and the
        // broadcast agree.
        shadowOf(app().getPackageManager()).removePackage(LAUNCHER);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LAUNCHER)));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, visibility(activity, R.id.cml_install_hint));
        assertEquals(View.VISIBLE, visibility(activity, R.id.hd_install));
        assertEquals(View.GONE, visibility(activity, R.id.apply_live_wallpaper_strong));
    }

    @Test
    public void backFromWallpaperScreenOpensLauncherAndClosesOnlyWhenThisWallpaperIsSet() {
        installPackage(LAUNCHER, 1);
        UnityPreviewActivity activity = open(null).get();
        View apply = activity.findViewById(R.id.apply_live_wallpaper_strong);
        apply.performClick();
        // receiveResult answers the started change-screen intent as if it had returned. Here it is
        // canceled and this app's wallpaper is not set, so the launcher home opens with the flag
        // and source extras while the preview stays open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_CANCELED, null);
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertLauncherHome(home);
        assertTrue(home.getBooleanExtra("live_wallpaper_flag", false));
        assertEquals(app().getPackageName(), home.getStringExtra("from_liveWallpaper"));
        assertFalse(activity.isFinishing());

        // setWallpaperComponent requires SET_WALLPAPER_COMPONENT, so the permission is granted
        // first.
        shadowOf(app()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app()).setWallpaperComponent(
                new ComponentName(app(), LiveWallpaperService.class));
        apply.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, null);
        // With this app's service now the set wallpaper and the result OK, the preview finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensLauncherUnlessPreviewCameFromIt() {
        UnityPreviewActivity activity = open(null).get();
        activity.onBackPressed();
        assertLauncherHome(shadowOf(app()).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        Bundle fromFirst = new Bundle();
        fromFirst.putInt(UnityPreviewActivity.EXTRA_FROM, 1);
        Bundle fromCml = new Bundle();
        fromCml.putBoolean("from_cml", true);
        for (Bundle extras : List.of(fromFirst, fromCml)) {
            activity = open(extras).get();
            activity.onBackPressed();
            // The home intent from the first back press was already taken, so null means this back
            // press started nothing new.
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }

    /** A player that notes each call the activity makes. */
    static class NotingPlayer extends UnityPlayer {
        final List<String> calls = new ArrayList<>();

        NotingPlayer(Activity activity) {
            super(activity);
        }

        @Override public void pause() { calls.add("pause"); }
        @Override public void resume() { calls.add("resume"); }
        @Override public void quit() { calls.add("quit"); }
        @Override public void lowMemory() { calls.add("lowMemory"); }
        @Override public void configurationChanged(Configuration c) { calls.add("configuration"); }
        @Override public void windowFocusChanged(boolean focus) { calls.add("focus " + focus); }
        @Override public boolean injectEvent(android.view.InputEvent e) {
            calls.add(e.getClass().getSimpleName());
            return true;
        }
    }

    @Test
    public void playerGetsLifecycleFocusConfigurationInputAndCriticalTrimOnly() {
        ActivityController<UnityPreviewActivity> controller =
                Robolectric.buildActivity(UnityPreviewActivity.class, launchIntent(null)).create();
        UnityPreviewActivity activity = controller.get();
        NotingPlayer player = new NotingPlayer(activity);
        activity.mUnityPlayer = player;
        controller.start().postCreate(null).resume().visible();
        // The player must sit at index 0 of the splash image's parent, so the splash, as a later
        // child, draws on top of it.
        assertEquals(player, ((android.view.ViewGroup) activity.findViewById(R.id.splash_img).getParent()).getChildAt(0));

        activity.onWindowFocusChanged(true);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // This constructor makes an ACTION_MULTIPLE key event. The expected list holds a single
        // KeyEvent, so only one of the two key dispatches reaches the player.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // RUNNING_LOW produces no call and RUNNING_CRITICAL produces lowMemory, so the list shows
        // two lowMemory entries, one of them from onLowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        controller.pause();
        // Pause detaches the player from its parent, and destroy then calls quit.
        assertNull(player.getParent());
        controller.destroy();

        assertEquals(List.of("resume", "focus true", "configuration", "KeyEvent", "MotionEvent",
                "lowMemory", "lowMemory", "pause", "quit"), player.calls);
    }

    @Test
    public void splashHidesHalfASecondAfterSceneLoads() {
        UnityPreviewActivity activity = open(null).get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.splash_img));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, visibility(activity, R.id.splash_img));
    }
}
