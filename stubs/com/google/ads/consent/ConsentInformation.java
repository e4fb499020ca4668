/*
 * Stand-in for the ad-consent SDK, which no reachable registry serves. There is no consent server:
 * the status is the one the consent form last stored, kept in the app's SharedPreferences.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /** Every instance works on the same app preferences, so the app has one consent state. */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers later on the main thread with the stored status, UNKNOWN before any choice.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    /**
     * Whether consent has to be asked; with no server to say otherwise, it is.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /**
     * This getter and the setter below are package-private here, unlike the SDK's public ones, so
     * outside code sees the status only through requestConsentInfoUpdate.
     */
    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }
}
