/*
 * Hosts a Unity-rendered live wallpaper preview and steers the user toward applying it, or toward
 * installing a launcher first when the launcher is missing. onCreate reads the launch flags and
 * sets up the shared ApplyWallPaperHelper singleton, which the buttons, the download listener and
 * the package-install receiver all call back into. When the intent asks to skip the preview, the
 * activity applies the wallpaper and closes at once. Otherwise the UnityPlayer view is attached in
 * onResume and detached in onPause, and input, focus, memory and configuration events are passed
 * on to it. onDestroy undoes the setup in reverse: it quits the player, unregisters the receiver
 * and uninitializes the helper.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.base.util.GooglePlayShow;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.notify.NotificationTask;
import com.telbenex.launcher.notify.ThemeAlarmReceiver;
import com.telbenex.launcher.theme.base.view.AutoSizeImageView;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.SoftReference;

import live.wallpaper.girl.butt.rump.R;

public class UnityPreviewActivity extends Activity implements View.OnClickListener {

    private static final boolean DEBUG = false;

    public static final String ACTION_APPLY_LIVEWALLPAPER = "com.telbenex.launcher.plugin.action.APPLY_LIVEWALLPAPER";
    public static final String FLAG_SKIP_SELF_PREVIEW = "disable_preview";
    public static final String EXTRA_FROM = "from";
    /**
     * Mutable global switch read by updateBtnStatus; when false, the install panel and the strong
     * apply button are hidden and only the weak apply button gets a click listener.
     */
    public static boolean FORCE_INSTALL = true;

    private static final String OPEN_THEME_FROM_CML = "from_cml";
    private static final String OPEN_THEME_FROM_CML_THEME = "from_cml_theme";
    private static final String OPEN_THEME_FROM_CML_THEME_TYPE = "from_cml_theme_type";

    protected UnityPlayer mUnityPlayer;

    private static final String TAG = "UnityPreviewActivity";
    /**
     * Stays OTHER unless the intent extra EXTRA_FROM equals 1, which makes it CML_FIRST; exitApp
     * then skips starting CML again.
     */
    private LauncherFrom mLauncherFrom = LauncherFrom.OTHER;

    private TextView mApplyWallpaperHint;

    private AppInstallReceiver mAppInstallReceiver;

    private boolean isFromCmlTheme;
    private boolean isFromCml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        isFromCmlTheme = getIntent().getBooleanExtra(OPEN_THEME_FROM_CML_THEME, false);
        isFromCml = getIntent().getBooleanExtra(OPEN_THEME_FROM_CML, false);
        if (getIntent().getIntExtra(EXTRA_FROM, 0) == 1) {
            mLauncherFrom = LauncherFrom.CML_FIRST;
        }
        // The helper is initialized before the skip check so that setLiveWallpaper below has a
        // set-up helper, and so the unInitialize call in onDestroy is paired on both paths.
        ApplyWallPaperHelper.getInstance().initialize(this, isFromCmlTheme, mLauncherFrom,
                new CMLDownloadListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            boolean isSkipSelfPreview = intent.getBooleanExtra(FLAG_SKIP_SELF_PREVIEW, false);
            // Early exit: the receiver is never registered on this path, and onDestroy copes
            // because unregisterAppInstallReceiver checks for null.
            if (isSkipSelfPreview) {
                ApplyWallPaperHelper.getInstance().setLiveWallpaper(true);
                overridePendingTransition(0, 0);
                finish();
                return;
            }
        }

        registerAppInstallReceiver();
        // Schedule the theme alarm
        long when = System.currentTimeMillis() + NotificationTask.TIME_30_MINS;
        // TIME_30_MINS is 1,800,000 ms, so the first alarm fires 30 minutes after opening and
        // then repeats once a day.
        ThemeAlarmReceiver.setAlarm(this, when, AlarmManager.INTERVAL_DAY);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        LayoutInflater inflater = LayoutInflater.from(this);
        mRootView = (FrameLayout) inflater.inflate(R.layout.unity_preview_activity, null);
        setContentView(mRootView);
        // Must follow setContentView, because updateBtnStatus looks up its buttons with
        // findViewById.
        updateBtnStatus();

        mApplyWallpaperHint = findViewById(R.id.cml_install_hint);
        AutoSizeImageView top = findViewById(R.id.splash_img);
        top.setDrawableId(R.drawable.splash_img);

    }

    /**
     * Root container; the Unity view is inserted at index 0 so it draws beneath the overlay
     * buttons and the splash image.
     */
    private FrameLayout mRootView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes: it always starts CML with the live-wallpaper
        // flags, then finishes only if the wallpaper now active belongs to this package, so the
        // preview stays open when the user backed out without applying.
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = new Bundle();
        bundle.putBoolean("live_wallpaper_flag", true);
        bundle.putString("from_liveWallpaper", getPackageName());
        ApplyWallPaperHelper.startCML(this, bundle);
        WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
        WallpaperInfo wallpaperInfo = wpm.getWallpaperInfo();
        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(
                getPackageName())) {
            finish();
        }
    }

    /**
     * Returns to CML only when neither the EXTRA_FROM value nor the from_cml extra shows the
     * activity was opened from it, so the user is not sent back to a screen they just left.
     */
    protected void exitApp() {
        if (mLauncherFrom != LauncherFrom.CML_FIRST && !isFromCml) {
            ApplyWallPaperHelper.startCML(this, null);
        }
        finish();
    }

    /**
     * The version name is not used; the splash image is hidden 500 ms later, posted through the
     * root view so it runs on the UI thread.
     */
    public void updateSplash(String apkVersionName) {
        mRootView.postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.splash_img).setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cml_install_button:
                ApplyWallPaperHelper.getInstance().reportClick(20);
                GooglePlayShow.launchMarket(this, getGPURL(R.id.cml_install_button));
                break;
            case R.id.apply_live_wallpaper_strong:
                ApplyWallPaperHelper.getInstance().startUnityLiveWallpaperApply();
                break;
            case R.id.apply_live_wallpaper_weak:
                ApplyWallPaperHelper.getInstance().startUnityLiveWallpaperApply();
                break;
            default:
                break;
        }
    }

    /**
     * The hint is shown only while applying is impossible; the buttons are then redrawn for the
     * current launcher-installed state.
     */
    protected void handleInstallUI(boolean canApply) {
        mApplyWallpaperHint.setVisibility(canApply ? View.GONE : View.VISIBLE);
        updateBtnStatus();
    }

    private void registerAppInstallReceiver() {
        mAppInstallReceiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(mAppInstallReceiver, filter);
    }

    private void unregisterAppInstallReceiver() {
        if (mAppInstallReceiver != null) {
            try {
                this.unregisterReceiver(mAppInstallReceiver);
            } catch (Exception e) {
            }
            mAppInstallReceiver = null;
        }
    }

    @Override
    // Keep the latest intent available through getIntent().
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        try {
            // The player is quit before super.onDestroy while the activity is still valid;
            // failures are swallowed so the unregister and unInitialize calls after it still run.
            if (mUnityPlayer != null) {
                mUnityPlayer.quit();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        unregisterAppInstallReceiver();
        ApplyWallPaperHelper.getInstance().unInitialize();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        // Detaching here lets onResume call addView again; adding a view that still has a parent
        // would throw.
        mRootView.removeView(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer == null) {
            // Created once and reused on later resumes; only its attachment to the layout changes.
            mUnityPlayer = new UnityPlayer(this);
        }
        mRootView.addView(mUnityPlayer, 0);
        mUnityPlayer.resume();
        mUnityPlayer.requestFocus();
        View child = mUnityPlayer.getChildAt(0);
        // Keeps the Unity surface behind the window's other views so the buttons and splash stay
        // visible over it.
        if (child instanceof SurfaceView) {
            ((SurfaceView)mUnityPlayer.getChildAt(0)).setZOrderOnTop(false);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level triggers a Unity low-memory call; milder trim levels are
        // left to the platform.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    // Forward ACTION_MULTIPLE key events straight to Unity.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Other key actions take the normal dispatch path, so the back key still reaches
        // onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE
                && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handed to Unity whenever a player exists; the default handling is used only
        // before the first onResume.
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(
                event) : super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer != null ? mUnityPlayer.injectEvent(
                event) : super.onGenericMotionEvent(event);
    }

    /**
     * Static and holding only a soft reference, so the helper that keeps this listener does not
     * keep the activity reachable after it closes.
     */
    static class CMLDownloadListener implements ThemeUtils.DownloadProgressListener {

        private final SoftReference<Activity> mActivitySoftRef;
        public boolean canceled = false;

        public CMLDownloadListener(Activity activity) {
            mActivitySoftRef = new SoftReference<Activity>(activity);
        }

        @Override
        public boolean showProgress() {
            return true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void onDownloadStart() {
            // The runnable reads and null-checks the reference again, because onDownloadCancel may
            // clear it between posting and running.
            if (mActivitySoftRef.get() != null && !mActivitySoftRef.get().isFinishing()) {
                mActivitySoftRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast relies on the listener being built with this activity in
                        // onCreate.
                        UnityPreviewActivity activity = (UnityPreviewActivity)mActivitySoftRef.get();
                        if (activity != null) {
                            activity.updateBtnStatus();
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadProgress(float progress) {

        }

        @Override
        public void onDownloadEnd() {
            if (mActivitySoftRef.get() != null) {
                if (!mActivitySoftRef.get().isFinishing()) {
                    mActivitySoftRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UnityPreviewActivity activity = (UnityPreviewActivity)mActivitySoftRef.get();
                            if (activity != null) {
                                activity.updateBtnStatus();
                            }
                        }
                    });
                }
                // Runs even when the activity is finishing, so the helper learns the download
                // ended whatever the UI state.
                ApplyWallPaperHelper.getInstance().onDownLoadEnd(mActivitySoftRef.get());
            }
        }

        @Override
        public void onDownloadCancel() {
            // Sets the flag returned by isCanceled and drops the activity, so later callbacks find
            // a null referent and do nothing.
            canceled = true;
            mActivitySoftRef.clear();
        }

    }

    /**
     * Non-static so it can call handleInstallUI on its enclosing activity.
     */
    class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For a package URI the scheme-specific part is the bare package name; only the
            // launcher package triggers a re-check of install state and a UI refresh.
            String pckgName = intent.getData().getSchemeSpecificPart();
            if ("com.telbenex.launcher".equals(pckgName)) {
                ApplyWallPaperHelper.getInstance().verifyCMLauncherInstalled();
                handleInstallUI(ApplyWallPaperHelper.getInstance().isCanApply());
            }
        }
    }

    /**
     * Three layouts: FORCE_INSTALL off shows only the weak button; launcher installed shows only
     * the strong button; launcher missing shows only the install panel and wires its install
     * button.
     */
    private void updateBtnStatus() {
        if(!FORCE_INSTALL) {
            View hd_install = findViewById(R.id.hd_install);
            hd_install.setVisibility(View.GONE);
            View apply_live_wallpaper_strong = findViewById(R.id.apply_live_wallpaper_strong);
            apply_live_wallpaper_strong.setVisibility(View.GONE);
            View apply_live_wallpaper_weak = findViewById(R.id.apply_live_wallpaper_weak);
            apply_live_wallpaper_weak.setOnClickListener(this);
        } else {
            if (ApplyWallPaperHelper.getInstance().isLauncherInstalled()) {
                View hd_install = findViewById(R.id.hd_install);
                hd_install.setVisibility(View.GONE);
                View apply_live_wallpaper_weak = findViewById(R.id.apply_live_wallpaper_weak);
                apply_live_wallpaper_weak.setVisibility(View.GONE);
                View apply_live_wallpaper_strong = findViewById(R.id.apply_live_wallpaper_strong);
                apply_live_wallpaper_strong.setVisibility(View.VISIBLE);
                apply_live_wallpaper_strong.setOnClickListener(this);
            } else {
                View apply_live_wallpaper_strong = findViewById(R.id.apply_live_wallpaper_strong);
                apply_live_wallpaper_strong.setVisibility(View.GONE);
                View apply_live_wallpaper_weak = findViewById(R.id.apply_live_wallpaper_weak);
                apply_live_wallpaper_weak.setVisibility(View.GONE);
                View hd_install = findViewById(R.id.hd_install);
                hd_install.setVisibility(View.VISIBLE);
                View cml_install_button = findViewById(R.id.cml_install_button);
                cml_install_button.setOnClickListener(this);
            }
        }
    }

    /**
     * Builds the Play Store details URL for the launcher, with the wallpaper id added to an
     * encoded referrer; for id 42 the referrer ends in utm_source%3Dtheme_42, which decodes to
     * utm_source=theme_42.
     */
    private String getGPURL(int resId) {
        String url = "";
        String wallpaperId = AppEnvUtils.getWallpaperId();
        switch (resId) {
            case R.id.cml_install_button:
                url = "https://play.google.com/store/apps/details?id=com.telbenex.launcher&referrer=utm_source%3Dtheme_" + wallpaperId;
                break;
            default:
                url = "https://play.google.com/store/apps/details?id=com.telbenex.launcher&referrer=utm_source%3Dtheme_" + wallpaperId;
                break;
        }
        return url;
    }
}
