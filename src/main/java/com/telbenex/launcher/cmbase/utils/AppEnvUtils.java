/*
 * Reports the running app's package name as the wallpaper id.
 */
package com.telbenex.launcher.cmbase.utils;

import com.telbenex.launcher.theme.MainApplication;

public class AppEnvUtils {

    /**
     * This wallpaper's id: its package name.
     */
    public static String getWallpaperId() {
        // Throws NullPointerException if called before MainApplication.onCreate has stored the
        // context.
        return MainApplication.getAppContext().getPackageName();
    }
}
