/*
 * Stand-in for the ad-consent SDK's consent form: a plain dialog listing the offered choices. A
 * pick is stored in ConsentInformation and reported to the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final List<ConsentStatus> choices;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        choices = builder.choices;
    }

    /** Loads the form; there is nothing to fetch, so it is loaded at once. */
    public void load() {
        listener.onConsentFormLoaded();
    }

    /** Shows the form. */
    public void show() {
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i) == ConsentStatus.PERSONALIZED
                    ? "Personalized ads" : "Non-personalized ads";
        }
        new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus status = choices.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(status);
                        // userPrefersAdFree is always false here, since this form offers no
                        // ad-free choice; the SDK reports true when the user picks ad-free.
                        listener.onConsentFormClosed(status, false);
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private final List<ConsentStatus> choices = new ArrayList<>();

        /**
         * The privacy policy URL is ignored here, whereas the SDK's form links to it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers the personalised choice. */
        public Builder withPersonalizedAdsOption() {
            choices.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        /** Offers the non-personalised choice. */
        public Builder withNonPersonalizedAdsOption() {
            choices.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
