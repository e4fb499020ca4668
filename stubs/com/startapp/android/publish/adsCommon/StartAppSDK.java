/*
 * Stand-in for the StartApp ad SDK, which no reachable registry serves: it shows no ads, sends
 * nothing and throws nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
