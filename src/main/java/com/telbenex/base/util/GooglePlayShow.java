/*
 * Opens a store link, first pinned to the store package and then, if no activity there handles it,
 * in any app that can view the URL. When neither exists, the call returns without doing anything.
 */
package com.telbenex.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayShow {

    private static final String STORE_PACKAGE_NAME = "com.android.vending";

    /**
     * Opens url in the store app, or in any app that views it when the store is missing. The
     * context may be a receiver's, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package keeps a browser from taking the link while the store app is
        // installed.
        intent.setPackage(STORE_PACKAGE_NAME);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets the system choose any viewer. The same intent, with its
            // NEW_TASK flag, is reused.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * The same as launchMarket, for a url that carries its referrer.
     */
    public static void launchMarketWithEntry(Context context, String url) {
        launchMarket(context, url);
    }
}
