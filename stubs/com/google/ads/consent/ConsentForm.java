// Stand-in for the Google consent SDK (com.google.ads.consent), which no registry here serves; only what the app calls.
// The form is a plain dialog listing the options the builder enabled; the choice is stored and
// reported to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalized, nonPersonalized, adFree;
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        personalized = builder.personalized;
        nonPersonalized = builder.nonPersonalized;
        adFree = builder.adFree;
    }

    /**
     * load never downloads or fails in this stub, unlike the real SDK, which fetches the form and
     * can report onConsentFormError; this one only posts onConsentFormLoaded to the main looper.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentFormLoaded();
        });
    }

    public void show() {
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> choices = new ArrayList<>();
        if (personalized) {
            labels.add("Yes, continue to see relevant ads");
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (nonPersonalized) {
            labels.add("No, see ads that are less relevant");
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (adFree) {
            labels.add("Pay for the ad-free version");
            choices.add(null);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("Can we continue to use your data to tailor ads for you?")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    ConsentStatus status = choices.get(which);
                    dialog = null;
                    if (status != null) ConsentInformation.getInstance(context).setConsentStatus(status);
                    if (listener != null)
                        listener.onConsentFormClosed(status != null ? status : ConsentStatus.UNKNOWN, status == null);
                })
                .show();
        if (listener != null) listener.onConsentFormOpened();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized, adFree;

        /**
         * The privacy policy URL is ignored in this stub, while the real form shows a link to it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
