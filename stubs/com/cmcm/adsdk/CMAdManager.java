// Stand-in for the ad SDK's manager, which this project does not include: it only keeps the
// application context that MainApplication hands it, for DiskCacheUtil to read back.
package com.cmcm.adsdk;

import android.content.Context;

public class CMAdManager {

    private static Context sContext;

    public static void applicationInit(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
