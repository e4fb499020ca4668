/*
 * Stand-in for the ad-consent SDK: the consent form's callbacks.
 */
package com.google.ads.consent;

/**
 * Declared as an interface here, so an implementor must supply all four callbacks. In the SDK,
 * ConsentFormListener is an abstract class whose methods are empty by default.
 */
public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
