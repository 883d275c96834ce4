/*
 * Robolectric tests of ApplyWallPaperHelper, the singleton that applies this wallpaper through the
 * launcher, the store, the live wallpaper chooser or a downloaded launcher APK. A local HttpServer
 * on a free port serves a fixed 200000-byte APK, so downloads run end to end; a latch can stall
 * one path mid-body to test cancellation. Shared setup comes from UnityPreviewActivityTest: open
 * starts the preview, installPackage fakes an installed package at a version, and reports reads
 * the stats lines. After each test the server is stopped and any stalled response released.
 */
package com.telbenex.launcher.theme;

import static com.telbenex.launcher.theme.UnityPreviewActivityTest.LAUNCHER;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.app;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.assertLauncherHome;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.installPackage;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.open;
import static com.telbenex.launcher.theme.UnityPreviewActivityTest.reports;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.base.util.AppDir;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApplyWallPaperHelperTest {

    /**
     * Filled by a seeded Random, so the bytes are the same on every run. 200000 bytes take about
     * 25 reads of 8192 bytes.
     */
    private static final byte[] APK = new byte[200_000];
    private HttpServer server;
    /**
     * Holds /slow.apk after its first 8192 bytes until counted down, either by a test or by
     * stopServer.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    static {
        new Random(7).nextBytes(APK);
    }

    /** Serves APK at /cml.apk (/slow.apk holds back the rest after the first 8 KiB), 404 else. */
    private String serve(String path) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String requested = exchange.getRequestURI().getPath();
            if (requested.equals("/cml.apk") || requested.equals("/slow.apk")) {
                // The declared length lets downloadCML compute progress.
                exchange.sendResponseHeaders(200, APK.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // The first 8192 bytes are sent and flushed before any wait, so the client
                    // gets at least one chunk and reports progress.
                    out.write(APK, 0, 8192);
                    out.flush();
                    if (requested.equals("/slow.apk")) {
                        // Waits at most ten seconds, so the handler still finishes if a test never
                        // releases it.
                        release.await(10, TimeUnit.SECONDS);
                    }
                    // If the client has already disconnected, this write throws; the catch keeps
                    // the handler quiet.
                    out.write(APK, 8192, APK.length - 8192);
                } catch (Exception ignored) {
                }
            } else {
                // A length of -1 means no body. The 404 makes downloadCML return before it creates
                // any file.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @After
    public void stopServer() {
        // Releases a handler parked on /slow.apk, so no server thread stays waiting after the
        // test.
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** The activity's own download listener, noting what it is told. */
    static class NotingListener extends UnityPreviewActivity.CMLDownloadListener {
        /**
         * Synchronized because the download thread adds events while the test thread reads them.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Let the test wait for the first progress report and for the end callback.
         */
        final CountDownLatch progressed = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);

        NotingListener(Activity activity) {
            super(activity);
        }

        @Override public void onDownloadStart() {
            events.add("start");
            super.onDownloadStart();
        }

        /**
         * Records the value only; the superclass's progress handling does not run.
         */
        @Override public void onDownloadProgress(float progress) {
            events.add("progress " + progress);
            progressed.countDown();
        }

        @Override public void onDownloadEnd() {
            // super runs before the latch opens, so whatever the activity does at the end is
            // finished when the test resumes and checks the folder and the started activity.
            super.onDownloadEnd();
            events.add("end");
            ended.countDown();
        }
    }

    static File apkDir() {
        return AppDir.getCMLauncherRootDir(app(), AppDir.getApkDirName());
    }

    static NotingListener openWithNotingListener() {
        // Opens a new preview and re-initialises the singleton helper with it and a noting
        // listener, so downloads report to this listener.
        UnityPreviewActivity activity = open(null).get();
        NotingListener listener = new NotingListener(activity);
        ApplyWallPaperHelper.getInstance().initialize(activity, false, LauncherFrom.OTHER, listener);
        return listener;
    }

    @Test
    public void applyWithoutLauncherOpensStoreOnLauncherPage() {
        open(null);
        ApplyWallPaperHelper.getInstance().startUnityLiveWallpaperApply();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(ApplyWallPaperHelper.CML_CHANNEL_LIVE_WALLPAPER, store.getDataString());
        assertEquals(List.of("click=8 inlet=2 context=1", "click=8 inlet=2 context=1"),
                reports("beautify_theme_detail"));
    }

    @Test
    public void applyReportsTooOldLauncherAndStartApplyFalseIgnoresLauncher() {
        installPackage(LAUNCHER, -1);
        open(null);
        ApplyWallPaperHelper helper = ApplyWallPaperHelper.getInstance();
        helper.startApply();
        helper.startApply(true);
        assertEquals("com.android.vending", shadowOf(app()).getNextStartedActivity().getPackage());
        assertEquals("com.android.vending", shadowOf(app()).getNextStartedActivity().getPackage());
        assertEquals(List.of("click=6 inlet=2 context=1", "click=8 inlet=2 context=1",
                "click=6 inlet=2 context=1", "click=8 inlet=2 context=1"), reports("beautify_theme_detail"));

        helper.startApply(false);
        Intent change = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        assertFalse(change.hasExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void withoutStoreDownloadedApkGoesToInstallerElseDownloadStarts() throws Exception {
        // With checkActivities(true), startActivity fails for any intent no activity matches, so
        // the store link resolves nowhere. Only the installer registered below accepts file views
        // of the APK type.
        shadowOf(app()).checkActivities(true);
        IntentFilter installs = new IntentFilter(Intent.ACTION_VIEW);
        installs.addCategory(Intent.CATEGORY_DEFAULT);
        installs.addDataScheme("file");
        installs.addDataType("application/vnd.android.package-archive");
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(installer, installs);
        // A finished APK already sits under the final name, so applying goes straight to the
        // installer.
        File apk = new File(apkDir(), AppDir.getApkFileName());
        Files.write(apk.toPath(), APK);

        open(null);
        ApplyWallPaperHelper.getInstance().startUnityLiveWallpaperApply();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(List.of("click=8 inlet=2 context=1"), reports("beautify_theme_detail"));

        // Without the APK, no activity starts and the report reads click=10.
        apk.delete();
        ApplyWallPaperHelper.getInstance().startUnityLiveWallpaperApply();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("click=10 inlet=2 context=1", reports("beautify_theme_detail").get(1));
    }

    @Test
    public void downloadedApkIsRenamedCleanedUpAndInstalled() throws Exception {
        // A stray file in the APK folder, which is gone once the download finishes.
        File leftover = new File(apkDir(), "old.apk");
        Files.write(leftover.toPath(), new byte[] {1});
        NotingListener listener = openWithNotingListener();

        ApplyWallPaperHelper.getInstance().startDownloadCML(serve("/cml.apk"));
        // startDownloadCML does not block the test thread, so the latch waits up to ten seconds
        // for onDownloadEnd.
        assertTrue(listener.ended.await(10, TimeUnit.SECONDS));

        assertEquals("start", listener.events.get(0));
        // The last event before end is progress 1.0: 200000 of 200000 bytes.
        assertEquals("progress 1.0", listener.events.get(listener.events.size() - 2));
        // Only the final name remains: the downloading file now has the final name, and old.apk is
        // gone.
        assertArrayEquals(new String[] {AppDir.getApkFileName()}, apkDir().list());
        assertArrayEquals(APK, Files.readAllBytes(new File(apkDir(), AppDir.getApkFileName()).toPath()));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/" + AppDir.getApkFileName()));
    }

    @Test
    public void failedFetchLeavesNoFileAndCallsNoEnd() throws Exception {
        NotingListener listener = openWithNotingListener();
        // Calls ThemeUtils directly on the test thread. The 404 returns before any file is
        // written, and onDownloadEnd is never called.
        ThemeUtils.downloadCML(app(), serve("/missing.apk"), listener);
        assertEquals(List.of("start"), listener.events);
        assertEquals(0, apkDir().list().length);
    }

    @Test
    public void unInitializeCancelsDownloadInProgress() throws Exception {
        NotingListener listener = openWithNotingListener();
        ApplyWallPaperHelper.getInstance().startDownloadCML(serve("/slow.apk"));
        // Waits for the first 8192 bytes to arrive, so the download is mid-flight when it is
        // cancelled.
        assertTrue(listener.progressed.await(10, TimeUnit.SECONDS));
        // Cancels through the helper. Releasing the server then lets the blocked read return, so
        // the download loop can stop and delete the partial file.
        ApplyWallPaperHelper.getInstance().unInitialize();
        release.countDown();

        File downloading = new File(apkDir(), AppDir.getDownloadingApkFileName());
        // Polls for up to 500 × 10 ms = 5 s, because the delete happens on the download thread.
        for (int i = 0; i < 500 && downloading.exists(); i++) {
            Thread.sleep(10);
        }
        assertEquals(0, apkDir().list().length);
        assertFalse(listener.events.contains("end"));
    }

    @Test
    public void launcherCallsFollowInstalledPackages() throws Exception {
        ApplyWallPaperHelper helper = ApplyWallPaperHelper.getInstance();
        // At launcher version 31699, theme loading is reported as unsupported; the install at
        // 31700 below turns it on.
        installPackage(LAUNCHER, 31699);
        open(null);
        assertFalse(helper.isSupportStartLauncherThemeLoading());
        assertFalse(helper.isHDWallpaperInstalled());
        // verifyHDInstall tracks whether HD_WALLPAPER_PACKAGE_NAME is installed, matching
        // isHDWallpaperInstalled.
        assertFalse(ApplyWallPaperHelper.verifyHDInstall(app().getPackageManager()));
        // getApplyParams returns JSON carrying this app's package name and the given config path.
        JSONObject params = new JSONObject(helper.getApplyParams("theme/config.xml"));
        assertEquals(app().getPackageName(), params.getString("PACKAGE_NAME"));
        assertEquals("theme/config.xml", params.getString("CONFIG_XML_PATH"));

        installPackage(LAUNCHER, 31700);
        installPackage(ApplyWallPaperHelper.HD_WALLPAPER_PACKAGE_NAME, 1);
        // The preview is opened again after the new installs, and the assertions below show the
        // helper reflects them.
        open(null);
        assertTrue(helper.isSupportStartLauncherThemeLoading());
        assertTrue(helper.isHDWallpaperInstalled());
        assertTrue(ApplyWallPaperHelper.verifyHDInstall(app().getPackageManager()));

        Bundle extras = new Bundle();
        extras.putString("theme", "x");
        // startCML launches the launcher's home activity, with the given extras on the intent.
        ApplyWallPaperHelper.startCML(app(), extras);
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertLauncherHome(home);
        assertEquals("x", home.getStringExtra("theme"));
    }
}
