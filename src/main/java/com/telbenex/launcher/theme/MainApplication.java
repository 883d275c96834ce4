/*
 * Sets up process-wide state at app start. It stores the application context in a static field for
 * code that has no Context, initialises the ad SDK with that context, and reads the channel once.
 */
package com.telbenex.launcher.theme;

import android.app.Application;
import android.content.Context;

import com.cmcm.adsdk.CMAdManager;
import com.telbenex.launcher.cmbase.utils.AppChannel;

public class MainApplication extends Application {

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because both calls below and every getAppContext caller rely on it;
        // before onCreate it is null.
        sAppContext = getApplicationContext();
        // DiskCacheUtil.cleanExpired reads the context back from the ad SDK.
        CMAdManager.applicationInit(sAppContext);
        // Read once here, so that ApplyWallPaperHelper finds the channel already initialised.
        AppChannel.getChannel(sAppContext);
    }
}
