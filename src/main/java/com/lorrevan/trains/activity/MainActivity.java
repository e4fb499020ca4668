/*
 * Start screen that sets up the ad SDKs, asks for ad consent where it applies, and opens the first
 * content page. onCreate initialises StartApp and AdMob and then requests the consent status. In
 * the EEA or an unknown region, a personalized status passes consent on to StartApp. An unknown
 * status builds and loads a consent form, and the choice made when the form closes is stored in
 * default shared preferences. An interstitial is preloaded so that start() can show it after
 * launching PageActivity.
 */
package com.lorrevan.trains.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lorrevan.trains.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    private ConsentForm consentForm = null;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initAds();

        // The consent update is asynchronous, so its listener runs later than the interstitial
        // setup at the end of onCreate.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // A personalized status passes the current time and a granted flag to
                    // StartApp. Non-personalized is only logged.
                    switch(consentStatus) {
                        case PERSONALIZED:
                            // Edit StartApp settings
                            StartAppSDK.setUserConsent(MainActivity.this,
                                    "ACCESS_FINE_LOCATION",
                                    System.currentTimeMillis(),
                                    true);
                            Log.e("MainActivity", consentStatus.toString());
                            break;
                        case NON_PERSONALIZED:
                            Log.e("MainActivity", consentStatus.toString());
                            break;
                        case UNKNOWN:
                            // consentForm stays null when showConsentForm skips building it
                            // because personalized consent is already stored. The load is
                            // asynchronous, and onConsentFormLoaded shows the form.
                            showConsentForm("https://www.google.com/about/company/user-consent-policy.html");

                            if (consentForm != null) {
                                consentForm.load();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("MainActivity", errorDescription);
            }
        });

        // No listener is set here, so start() shows an ad only if loading has completed by the
        // time it runs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts page number 0 into the intent as an extra, then shows the preloaded interstitial over
     * the new screen.
     */
    public void start(View view) {
        Intent intent = new Intent(this, PageActivity.class);
        intent.putExtra("current_post_number", 0);
        startActivity(intent);

        interstitialAd.show();
    }
    
    private void showConsentForm(String url) {
        // The form is built only while no personalized consent is stored. isPersonalizedConsent
        // returns false until one has been saved.
        if (!isPersonalizedConsent()) {
            URL privacyUrl = null;
            try {
                privacyUrl = new URL(url);
            } catch (MalformedURLException e) {
                Log.e("MainActivity", e.getLocalizedMessage());
            }

            // The form offers both personalized and non-personalized ads. Its listener shows the
            // form once it has loaded and saves the user's choice when it closes.
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            if (consentForm != null) {
                                consentForm.show();
                            }
                        }

                        @Override
                        public void onConsentFormOpened() {

                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Any status other than PERSONALIZED is saved as false, whatever the
                            // ad-free preference is.
                            if (consentStatus == ConsentStatus.PERSONALIZED) {
                                savePersonalizedConsent(true);
                            } else {
                                savePersonalizedConsent(false);
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            Toast.makeText(MainActivity.this, errorDescription, Toast.LENGTH_LONG).show();
                        }
                    }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        }
    }

    /**
     * Stores the choice under the key that isPersonalizedConsent reads. apply() writes
     * asynchronously, but later reads in this process see the new value.
     */
    public void savePersonalizedConsent(boolean choice) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

        sharedPrefs.edit()
                .putBoolean("pref consent pers", choice)
                .apply();
    }

    public boolean isPersonalizedConsent() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        return sharedPrefs.getBoolean("pref consent pers", false);
    }

    /**
     * StartApp is initialised first and its automatic interstitial is turned off. A StartApp ad is
     * then shown directly, and AdMob is initialised afterwards with its app id.
     */
    private void initAds() {
        // Startapp initialization
        StartAppSDK.init(this, getString(R.string.startapp_dev_id), true);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.showAd(this);
        // AdMob initialization
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
    }
}
