// Stand-in for the StartApp ads SDK (not available here): remembers the app id it was started with.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public final class StartAppSDK {
    static String appId;

    private StartAppSDK() {
    }

    public static void init(Activity activity, String appId, boolean returnAds) {
        // Ignores activity and returnAds, which the real SDK uses.
        StartAppSDK.appId = appId;
    }

    /** The app id of the last init, or null before it. */
    public static String getAppId() {
        return appId;
    }
}
