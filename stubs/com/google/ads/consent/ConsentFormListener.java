/*
 * Stand-in for the ad-consent SDK: the consent form's callbacks. a() is called once the form is
 * loaded, b() once it is shown.
 */
package com.google.ads.consent;

public interface ConsentFormListener {

    void a();

    void b();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
