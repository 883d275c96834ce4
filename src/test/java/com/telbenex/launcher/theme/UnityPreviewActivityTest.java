package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import live.wallpaper.girl.butt.rump.R;

@RunWith(RobolectricTestRunner.class)
public class UnityPreviewActivityTest {

    static final String LAUNCHER = "com.telbenex.launcher";

    static void installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The preview as the launcher icon opens it. */
    static ActivityController<UnityPreviewActivity> open(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        return Robolectric.buildActivity(UnityPreviewActivity.class, launch).setup();
    }

    static int visibility(UnityPreviewActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void launcherAbsentShowsInstallPanelAndPresentShowsStrongApplyOnly() {
        UnityPreviewActivity absent = open(null).get();
        assertEquals(View.VISIBLE, visibility(absent, R.id.hd_install));
        assertEquals(View.VISIBLE, visibility(absent, R.id.cml_install_button));
        assertEquals(View.VISIBLE, visibility(absent, R.id.cml_install_hint));
        assertEquals(View.GONE, visibility(absent, R.id.apply_live_wallpaper_strong));
        assertEquals(View.GONE, visibility(absent, R.id.apply_live_wallpaper_weak));

        installPackage(LAUNCHER, 1);
        UnityPreviewActivity present = open(null).get();
        assertEquals(View.GONE, visibility(present, R.id.hd_install));
        assertEquals(View.VISIBLE, visibility(present, R.id.apply_live_wallpaper_strong));
        assertEquals(View.GONE, visibility(present, R.id.apply_live_wallpaper_weak));
    }
}
