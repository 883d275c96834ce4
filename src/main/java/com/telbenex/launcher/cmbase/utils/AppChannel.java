/*
 * Caches, in a static field, the channel string from the app's manifest meta-data on the first
 * request. alreadyInitChannel reports whether that first read has happened, and MainApplication
 * triggers it at startup.
 */
package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppChannel {

    private static String sChannel;

    /**
     * The distribution channel from the manifest's meta-data "channel" (none: empty), read once
     * and kept.
     */
    public static String getChannel(Context context) {
        if (sChannel == null) {
            String channel = null;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    // Bundle.getString gives null when the key is absent or its value is not a
                    // string.
                    channel = info.metaData.getString("channel");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package-manager miss is treated the same as having no meta-data.
                channel = null;
            }
            // Empty is stored instead of null, so a missing channel still marks the cache as
            // filled and later calls skip the lookup.
            sChannel = channel == null ? "" : channel;
        }
        return sChannel;
    }

    public static boolean alreadyInitChannel() {
        return sChannel != null;
    }
}
