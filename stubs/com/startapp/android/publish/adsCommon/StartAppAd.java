/*
 * Stand-in for the StartApp ad SDK's ads (see StartAppSDK): it shows nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {

    private StartAppAd() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
    }
}
