/*
 * Singleton that checks whether the package in CM_LAUNCHER_PACKAGE_NAME is installed and new
 * enough, then either opens the system live-wallpaper picker or sends the user to get that
 * launcher. initialize stores the Activity and download listener, looks up both known packages,
 * and reports a launch event; the apply methods then branch on the cached mLauncherStatus. If the
 * Play Store intent cannot start, launchMarket picks an APK URL for the app channel and either
 * installs an APK already on disk or starts a background download, which onDownLoadEnd finishes.
 * unInitialize cancels the tracked download and drops the Activity, so initialize must run before
 * any method that uses mContext.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cmcm.livewallpaper.LiveWallpaperService;
import com.telbenex.base.util.AppDir;
import com.telbenex.launcher.cmbase.utils.AppChannel;
import com.telbenex.launcher.theme.base.userbehavior.UserBehaviorManagerNew;

import java.io.File;
import java.lang.ref.SoftReference;

import live.wallpaper.girl.butt.rump.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Responsible to apply theme or wallpaper
 */
public class ApplyWallPaperHelper {
    //CML store config
    public static final String CML_CHANNEL_LIVE_WALLPAPER =
            "https://play.google.com/store/apps/details?id=com.telbenex.launcher&referrer=utm_source%3D";
    public static final String HDWALLPAPER_CHANNEL_LIVE_WALLPAPER =
            "https://play.google.com/store/apps/details?id=hd.backgrounds.wallpapers.theme" +
            "&referrer=utm_source%3Dlivewp_";

    //package name
    public static final String CM_LAUNCHER_PACKAGE_NAME = "com.telbenex.launcher";
    /**
     * Looked up by the instance method verifyHDWallpaperInstalled and also by the static
     * verifyHDInstall, which needs no initialized helper.
     */
    public static final String HD_WALLPAPER_PACKAGE_NAME = "hd.backgrounds.wallpapers.theme";

    /**
     * Default-preferences flag that the first reportLaunch sets to true; its earlier value decides
     * whether the launch is reported as first ("1") or repeat ("2").
     */
    private static final String PREF_LAUNCHED = "pref_launched";
    /**
     * One shared instance whose fields persist across initialize and unInitialize calls, so a
     * later initialize overwrites the earlier Activity and listener.
     */
    private static ApplyWallPaperHelper sApplyWallPaperHelper;

    /**
    * Status of LauncherUI
    */
    public enum  LauncherStatus {
        /**
         * No package found under CM_LAUNCHER_PACKAGE_NAME; reported as "0".
         */
        UnInstall,
        /**
         * Installed, but versionCode is below SUPPORT_MIN_LAUNCHER_VERSION_CODE; reported as "2".
         */
        NeedUpdate,
        /**
         * Installed at or above the minimum; reported as "1". This is the only state in which the
         * no-argument apply methods open the wallpaper picker.
         */
        CanApply
    }

    /**
    * Current LauncherStatus
    */
    private LauncherStatus mLauncherStatus = LauncherStatus.CanApply;
    private LauncherFrom mLauncherFrom;
    /**
     * Decides the inlet value, "1" or "2", in reportLaunch and both reportClick methods;
     * launchMarket always sends "2" whatever this holds.
     */
    private boolean isFromCmlTheme;
    /**
     * Written by verifyHDWallpaperInstalled and sent as hdinstalled by reportLaunch.
     */
    private boolean mHDWallpaperInstalled; //HDWallpaper installed or not
    /**
     * Only one download runnable is tracked at a time; startDownloadCML and unInitialize call
     * startStop on it before it is replaced or released.
     */
    private DownloadCMTRunnable mCmtDownloadRunnable; //Download CML apk
    /**
     * Handed to each new download runnable, which passes it to ThemeUtils.downloadCML and calls
     * onDownloadCancel on it when stopped.
     */
    private ThemeUtils.DownloadProgressListener mDownLoadListener;

    //Type of the cmlauncher theme the user came from
    private int mFromCmlThemeType;

    /**
     * setLiveWallpaper and verifyCMLauncherInstalled check this for null, but the other methods
     * assume initialize has stored an Activity.
     */
    private Activity mContext;
    /**
     * versionCode from the last lookup that found the launcher; it stays 0 until such a lookup and
     * is not reset when a later lookup finds nothing.
     */
    private int mLauncherVerCode = 0;

    /**
     * Fallback APK that launchMarket uses when the app channel equals APK_FROM_CHANNEL_SAMSUNG.
     */
    private static final String CML_DOWNLOAD_URL_SAMSUNG =
            "https://cm-liebao-browser.s3.amazonaws.com/launcher/apk/cmlauncher-10035_samsung.apk";

    /**
     * Fallback APK that launchMarket uses when the app channel equals APK_FROM_CHANNEL_OPERA.
     */
    private static final String CML_DOWNLOAD_URL_OPERA =
            "https://cm-liebao-browser.s3.amazonaws.com/launcher/apk/cmlauncher-10034_opera.apk";

    /**
     * Fallback APK for any other channel, including a null channel when AppChannel is not yet
     * initialized.
     */
    private static final String CML_DOWNLOAD_URL_OTHERS =
            "https://cm-liebao-browser.s3.amazonaws.com/launcher/apk/cmlauncher-10033.apk";

    private static final String APK_FROM_CHANNEL_SAMSUNG = "ibd_apk_samsung";
    private static final String APK_FROM_CHANNEL_OPERA = "ibd_apk_opera";

    /**
     * the minimum launcher version code which can apply
     */
    public static final int SUPPORT_MIN_LAUNCHER_VERSION_CODE = 0;
    /**
     * the version of launcher which begins to support loading animation for theme
     */
    public static final int SUPPORT_MIN_WITH_LOADING_LAUNCHER_VERSION_CODE=31700;

    /**
     * Runs one launcher APK download on a worker thread. The context is held through a
     * SoftReference, so the thread does not strongly hold the Activity; if the context has already
     * been collected, the download is skipped.
     */
    private static class DownloadCMTRunnable implements Runnable {
        private boolean stoped = false;
        private String mCml_url;
        private final SoftReference<Context> mSoftReference;
        private ThemeUtils.DownloadProgressListener cmlDownloadListener;

        DownloadCMTRunnable (Context context,String cml_url, ThemeUtils.DownloadProgressListener listener) {
            mSoftReference = new SoftReference<Context>(context);
            mCml_url = cml_url;
            this.cmlDownloadListener = listener;
        }

        /**
         * Calls the listener's cancel callback and then sets the stop flag.
         */
        public void startStop() {
            cmlDownloadListener.onDownloadCancel();
            stoped = true;
        }

        @Override
        public void run() {
            // The null check skips the download when the context has been collected. After that
            // check, the application context, not the Activity, is what goes to ThemeUtils.
            if (mSoftReference.get() != null) {
                ThemeUtils.downloadCML(mSoftReference.get().getApplicationContext(),
                        mCml_url, cmlDownloadListener);
            }
            stoped = true;
        }
    };

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ApplyWallPaperHelper() {
    }

    /**
     * Creates the instance lazily and without locking, so the first call should come from a single
     * thread.
     */
    public static ApplyWallPaperHelper getInstance() {
        if (sApplyWallPaperHelper == null) {
            sApplyWallPaperHelper = new ApplyWallPaperHelper();
        }
        return sApplyWallPaperHelper;
    }

    /**
     * Order matters: the Activity and listener are cached first, then both package lookups refresh
     * mLauncherStatus and mHDWallpaperInstalled, and only then is the launch reported, so the
     * report carries fresh values.
     */
    public void initialize(Activity context, boolean isFromCmlTheme, LauncherFrom launcherFrom, ThemeUtils.DownloadProgressListener listener) {
        mContext = context;
        this.isFromCmlTheme = isFromCmlTheme;
        this.mLauncherFrom = launcherFrom;
        mDownLoadListener = listener;
        verifyCMLauncherInstalled();
        verifyHDWallpaperInstalled();
        reportLaunch(mLauncherStatus);
    }

    /**
     * Reads the first-launch flag before setting it, so the very first call sends action "1" and
     * every later call sends "2". The status maps UnInstall to "0", CanApply to "1" and NeedUpdate
     * to "2"; the final else is reached only by a null status.
     */
    private void reportLaunch(LauncherStatus status) {
        boolean launched = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_LAUNCHED, false);
        if (!launched) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putBoolean(PREF_LAUNCHED, true).apply();
        }
        String value_cmlinstalled;
        if (status == LauncherStatus.UnInstall) {
            value_cmlinstalled = "0";
        } else if (status == LauncherStatus.CanApply) {
            value_cmlinstalled = "1";
        } else if (status == LauncherStatus.NeedUpdate) {
            value_cmlinstalled = "2";
        } else {
            throw new IllegalStateException("LauncherStatus error!");
        }

        // hdinstalled comes from the field that initialize has just refreshed.
        UserBehaviorManagerNew.onClick(true, "beautify_theme_open",
                "action", launched ? "2" : "1",
                "inlet", isFromCmlTheme ? "1" : "2",
                "cmlinstalled", value_cmlinstalled,
                "lockerinstalled", "9",
                "hdinstalled", mHDWallpaperInstalled ? "1" : "0",
                "context", "1");
    }

    /**
     * Maps mFromCmlThemeType to a report code: 0 gives "2", 1 gives "1", 2 gives "3", and any
     * other value gives "0". For example, a type of 5 reports "0".
     */
    private String getFromCmlTypeForReport() {
        String fromCmlType = "0";
        switch (mFromCmlThemeType) {
            case 0:
                fromCmlType = "2";
                break;
            case 1:
                fromCmlType = "1";
                break;
            case 2:
                fromCmlType = "3";
                break;
            default:
                fromCmlType = "0";
                break;
        }
        return fromCmlType;
    }

    /**
     * Reads the cached status only; call verifyCMLauncherInstalled again to see an install or
     * update made since initialize.
     */
    public boolean isCanApply() {
        return LauncherStatus.CanApply == mLauncherStatus;
    }

    /**
     * True for both CanApply and NeedUpdate.
     */
    public boolean isLauncherInstalled() {
        return mLauncherStatus != LauncherStatus.UnInstall;
    }

    /**
    * Verify CMLauncher
    */
    public LauncherStatus verifyCMLauncherInstalled() {
        // Starts as UnInstall. A null mContext or a null PackageManager returns UnInstall without
        // touching mLauncherStatus.
        LauncherStatus status = LauncherStatus.UnInstall;
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager == null) {
                return status;
            }

            PackageInfo packageInfo = null;
            try {
                // An absent package makes getPackageInfo throw; every exception is treated the
                // same as not installed.
                packageInfo = packageManager.getPackageInfo(CM_LAUNCHER_PACKAGE_NAME, 0);
            } catch (Exception e) {
                packageInfo = null;
            }

            if (packageInfo != null) {

                // The version code is kept even when the launcher is too old, and
                // isSupportStartLauncherThemeLoading reads it later.
                mLauncherVerCode = packageInfo.versionCode;
                // With the minimum at 0, a versionCode of 31700 gives CanApply.
                if (mLauncherVerCode < SUPPORT_MIN_LAUNCHER_VERSION_CODE) {
                    status = LauncherStatus.NeedUpdate;
                } else{
                    status = LauncherStatus.CanApply;
                }
            } else {
                status = LauncherStatus.UnInstall;
            }

            mLauncherStatus = status;
        }
        return status;
    }

    /**
     * Returns the value cached by the last verifyHDWallpaperInstalled call, and false if none has
     * run.
     */
    public boolean isHDWallpaperInstalled() {
        return mHDWallpaperInstalled;
    }

    /**
    * Verify HDWallpaper
    */
    public boolean verifyHDWallpaperInstalled() {
        boolean installed = false;

        // Unlike verifyCMLauncherInstalled, this does not check mContext, so initialize must have
        // stored an Activity first.
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            mHDWallpaperInstalled = false;
            return installed;
        }

        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(HD_WALLPAPER_PACKAGE_NAME, 0);
        } catch (Exception e) {
            packageInfo = null;
        }

        // The field is written on every path, so it always matches the latest lookup.
        if (packageInfo != null) {
            mHDWallpaperInstalled = true;
            installed = true;
        } else {
            mHDWallpaperInstalled = false;
        }
        return installed;
    }

    /**
    * User clicked apply
    */
    public void startApply(boolean careLaucher) {
        // With careLaucher false, the launcher status is ignored and the picker opens with click
        // code "2". Otherwise, a missing or outdated launcher goes to the store link with code
        // "8", and launchMarket adds its own report on top of that.
        if (careLaucher && (mLauncherStatus != LauncherStatus.CanApply)) {
            boolean isUnInstalled = mLauncherStatus == LauncherStatus.UnInstall;
            // isUnInstalled only changes the code that launchMarket reports: "8" for a missing
            // launcher, "6" for an outdated one.
            launchMarket(mContext.getApplicationContext(), CML_CHANNEL_LIVE_WALLPAPER, isUnInstalled);
            reportClick(false);
        } else {
            reportClick(true);
            setLiveWallpaper(false);
        }
    }

    /**
    * User clicked apply
    */
    public void startApply() {
        // Behaves the same as startApply(true).
        if (mLauncherStatus == LauncherStatus.CanApply) {
            reportClick(true);
            setLiveWallpaper(false);
        } else {
            boolean isUnInstalled = mLauncherStatus == LauncherStatus.UnInstall;
            launchMarket(mContext.getApplicationContext(), CML_CHANNEL_LIVE_WALLPAPER, isUnInstalled);
            reportClick(false);
        }
    }

    /**
    * User clicked apply
    */
    public void startUnityLiveWallpaperApply() {
        // Like the no-argument startApply, but passes true so the picker is aimed at this app's
        // LiveWallpaperService.
        if (mLauncherStatus == LauncherStatus.CanApply) {
            reportClick(true);
            setLiveWallpaper(true);
        } else {
            boolean isUnInstalled = mLauncherStatus == LauncherStatus.UnInstall;
            launchMarket(mContext.getApplicationContext(), CML_CHANNEL_LIVE_WALLPAPER, isUnInstalled);
            reportClick(false);
        }
    }

    /**
     * The flag selects the click code: "2" when the wallpaper is applied, "8" when the user is
     * sent to get the launcher.
     */
    private void reportClick(boolean isLiveWallpaper) {
        UserBehaviorManagerNew.onClick(false, "beautify_theme_detail", "click",
                isLiveWallpaper ? "2" : "8",
                "inlet", isFromCmlTheme ? "1" : "2",
                "context", "1");
    }

    /**
     * Lets callers send any numeric click code with the same inlet and context values; for
     * example, 6 is sent as "6".
     */
    public void reportClick(int logCode) {
        UserBehaviorManagerNew.onClick(false, "beautify_theme_detail", "click",
                String.valueOf(logCode),
                "inlet", isFromCmlTheme ? "1" : "2",
                "context",  "1");
    }

    /**
     * Tries ACTION_CHANGE_LIVE_WALLPAPER first, then the generic chooser, then a toast. Only
     * ActivityNotFoundException moves it to the next fallback.
     */
    public void setLiveWallpaper(boolean isUnityLiveWallpaper) {
        try {
            if (mContext != null) {
                final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // Only the Unity case names a component; otherwise the change action is sent with
                // no component extra.
                if (isUnityLiveWallpaper) {
                    ComponentName cn = new ComponentName(mContext, LiveWallpaperService.class);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
                }
                // Started for a result with request code 0, so the outcome comes back to the
                // Activity's onActivityResult.
                mContext.startActivityForResult(intent, 0);
            }
        } catch (ActivityNotFoundException e) {
            // Reached only after startActivityForResult threw inside the null check, so mContext
            // is non-null here.
            try {
                final Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                mContext.startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException ane) {
                // Uses the application context from MainApplication, so the toast does not depend
                // on the Activity.
                Toast.makeText(MainApplication.getAppContext(), R.string.theme_current_no_set_wallpaper, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when the store opens or a download is started, and returns installCMLApk's
     * result when an APK is already on disk. It returns false for a null context or url.
     */
    private boolean launchMarket(Context context, String url, boolean isUnInstalled) {
        if (context != null && url != null) {
            boolean launched = true;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package makes startActivity throw when that
            // app is absent, which sends control to the APK fallback.
            intent.setPackage("com.android.vending");
            // Needed because the callers pass an application context, which cannot start an
            // activity without NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
                UserBehaviorManagerNew.onClick(false, "beautify_theme_detail", "click",
                        isUnInstalled ? "8" : "6",
                        "inlet", "2",
                        "context", "1");
            } catch (Exception e) {
                String cmlDownloadUrl;

                // The channel is read only once AppChannel reports it is initialized; otherwise
                // the null channel falls through to the generic URL.
                String channel = AppChannel.alreadyInitChannel()
                        ? AppChannel.getChannel(context) : null;
                if (APK_FROM_CHANNEL_OPERA.equals(channel)) {
                    cmlDownloadUrl = CML_DOWNLOAD_URL_OPERA;
                } else if (APK_FROM_CHANNEL_SAMSUNG.equals(channel)) {
                    cmlDownloadUrl = CML_DOWNLOAD_URL_SAMSUNG;
                } else {
                    cmlDownloadUrl = CML_DOWNLOAD_URL_OTHERS;
                }

                // An APK already present is installed directly rather than downloaded again.
                if (AppDir.isCMLApkDownloaded(mContext, AppDir.getApkDirName())) {
                    launched = ThemeUtils.installCMLApk(mContext);
                } else {
                    startDownloadCML(cmlDownloadUrl);
                    UserBehaviorManagerNew.onClick(false, "beautify_theme_detail",
                            "click", "10",
                            "inlet", "2",
                            "context", "1"); //download apk
                }
            }
            return launched;
        }
        return false;
    }

    private boolean launchBrowserForAppDetailsUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Cancels the previously tracked runnable through its listener, then starts a new plain Thread
     * with the listener that initialize stored.
     */
    public void startDownloadCML(String cml_url) {
        // 开始下载cml
        if (mCmtDownloadRunnable != null) {
            mCmtDownloadRunnable.startStop();
        }
        mCmtDownloadRunnable = new DownloadCMTRunnable(mContext, cml_url, mDownLoadListener);
        Thread thread = new Thread(mCmtDownloadRunnable);
        thread.start();
    }

    /**
     * Renames the in-progress file to the final APK name, deletes every other entry in that
     * directory, then hands the APK to installCMLApk. The rename must come first, because the
     * cleanup keeps only the file named like apkFile.
     */
    public void onDownLoadEnd(Context context) {
        // Rename the finished download, delete the other files and install the apk
        File rootFile = AppDir.getCMLauncherRootDir(
                context.getApplicationContext(), AppDir.getApkDirName());

        File downloadingApkFile = new File(rootFile,
                AppDir.getDownloadingApkFileName());
        File apkFile = new File(rootFile, AppDir.getApkFileName());

        if (downloadingApkFile != null)
            downloadingApkFile.renameTo(apkFile);

        File[] files = rootFile.listFiles();
        if (files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                // Files are matched by name only, so a partial file or an older APK under any
                // other name is removed.
                if (!apkFile.getName().equals(files[i].getName())) {
                    files[i].delete();
                }
            }
        }

        ThemeUtils.installCMLApk(context.getApplicationContext());
    }


    /**
     * Stops the tracked download, which fires its cancel callback, and releases the Activity; the
     * runnable reference itself is kept.
     */
    public void unInitialize() {
        if (mCmtDownloadRunnable != null) {
            mCmtDownloadRunnable.startStop();
        }
        mContext = null;
    }

    /**
     * Sends a HOME intent limited to the launcher package, with optional extras. setFlags clears
     * earlier flags before the other three are added. Any failure to start is swallowed, so the
     * caller gets no signal.
     */
    public static void startCML(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            intent.setPackage(CM_LAUNCHER_PACKAGE_NAME);
            context.startActivity(intent);
        } catch (Exception ignore) {
            // 找不到Activity的直接忽略
        }
    }

    /**
     * Builds a JSON string holding this app's package name and the given config path. A null
     * configPath leaves CONFIG_XML_PATH out, and a JSONException returns whatever was put before
     * it.
     */
    public String getApplyParams(String configPath) {
        JSONObject jObject =  new JSONObject();
        try {
            jObject.put("PACKAGE_NAME", mContext.getPackageName());
            jObject.put("CONFIG_XML_PATH", configPath);
        } catch (JSONException e) {
        }
        return jObject.toString();
    }

    /**
    * 判断CM启动器是不是支持主题动画
    * return True，支持动画，false，不支持
    */
    public boolean isSupportStartLauncherThemeLoading() {
        // Compares the version code cached by verifyCMLauncherInstalled: 31699 gives false, 31700
        // gives true, and 0 before any lookup gives false.
        return mLauncherVerCode >= SUPPORT_MIN_WITH_LOADING_LAUNCHER_VERSION_CODE;
    }

    /**
     * Static counterpart of verifyHDWallpaperInstalled that touches no instance state; the caller
     * supplies the PackageManager.
     */
    public static boolean verifyHDInstall(PackageManager packageManager) {
        boolean installed = false;
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(HD_WALLPAPER_PACKAGE_NAME, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }
}
