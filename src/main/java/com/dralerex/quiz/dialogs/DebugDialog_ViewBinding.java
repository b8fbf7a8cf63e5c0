/*
 * Connects a DebugDialog's fields and click handlers to views in its inflated layout;
 * ButterKnife.bind locates this class by the target's class name plus the _ViewBinding suffix. The
 * constructor assigns the four display views, then for each clickable view stores it in one of
 * this class's View fields and installs a debouncing listener that calls the matching DebugDialog
 * method. unbind may run once: it nulls the target's fields, removes every listener it installed
 * and drops the stored views.
 */
package com.dralerex.quiz.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class DebugDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which doubles as the flag that rejects a second unbind.
     */
    public DebugDialog target;

    public DebugDialog_ViewBinding(final DebugDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong class, so a layout
        // that drops one of these ids fails as soon as the dialog's view is bound.
        target.imageLabel = Utils.castView(Utils.findRequiredView(source, R.id.image_label, "field 'imageLabel'"), R.id.image_label, "field 'imageLabel'", ImageView.class);
        target.imageRefLabel = Utils.castView(Utils.findRequiredView(source, R.id.image_ref_label, "field 'imageRefLabel'"), R.id.image_ref_label, "field 'imageRefLabel'", ImageView.class);
        target.textObjects = Utils.castView(Utils.findRequiredView(source, R.id.text_objects, "field 'textObjects'"), R.id.text_objects, "field 'textObjects'", TextView.class);
        target.textConsent = Utils.castView(Utils.findRequiredView(source, R.id.text_consent, "field 'textConsent'"), R.id.text_consent, "field 'textConsent'", TextView.class);

        // view is reused for each clickable lookup; each listener captures target rather than
        // view, so reusing the variable does not affect earlier listeners.
        View view;
        // The checkbox is the only view bound both to a field and to a click method, hence the
        // combined description used in error messages.
        view = Utils.findRequiredView(source, R.id.checkbox_menu_animations, "field 'checkMenuAnimations' and method 'menuAnimationsClick'");
        target.checkMenuAnimations = Utils.castView(view, R.id.checkbox_menu_animations, "field 'checkMenuAnimations'", CheckBox.class);
        // Kept in this class's own field, apart from the target field, so unbind can still remove
        // the listener after the target reference is cleared.
        checkboxMenuAnimations = view;
        // DebouncingOnClickListener ignores further clicks on any view using it until a re-enable
        // posted to the main thread has run, so a rapid double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menuAnimationsClick();
            }
        });
        // onGc requests a collection and then refreshes the object counts.
        view = Utils.findRequiredView(source, R.id.button_gc, "method 'onGc'");
        buttonGc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGc();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_clear, "method 'onClear'");
        buttonClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClear();
            }
        });
        // onResetSettings rewrites the app_settings preferences to fixed default values.
        view = Utils.findRequiredView(source, R.id.button_reset_settings, "method 'onResetSettings'");
        buttonResetSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetSettings();
            }
        });
        // onRemoveAds does nothing unless the host activity is an AdHost.
        view = Utils.findRequiredView(source, R.id.button_remove_ads, "method 'onRemoveAds'");
        buttonRemoveAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveAds();
            }
        });
        // The banner, interstitial and rewarded handlers below all go through getAdsManager and
        // throw IllegalStateException without an AdHost host that supplies a manager.
        view = Utils.findRequiredView(source, R.id.button_load_banner, "method 'onLoadBanner'");
        buttonLoadBanner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoadBanner();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_load_interstitial, "method 'loadInterstitial'");
        buttonLoadInterstitial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loadInterstitial();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_show_interstitial, "method 'showInterstitial'");
        buttonShowInterstitial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInterstitial();
            }
        });
        // forceInterstitial only zeroes TimeTracker stamps; it neither loads nor shows an ad.
        view = Utils.findRequiredView(source, R.id.button_force_interstitial, "method 'forceInterstitial'");
        buttonForceInterstitial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forceInterstitial();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_load_rewarded, "method 'loadRewarded'");
        buttonLoadRewarded = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loadRewarded();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_show_rewarded, "method 'showRewarded'");
        buttonShowRewarded = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showRewarded();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_consume_remove_ads, "method 'consumeRemoveAds'");
        buttonConsumeRemoveAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.consumeRemoveAds();
            }
        });
        // consentReset also refreshes the consent text afterwards.
        view = Utils.findRequiredView(source, R.id.button_consent_reset, "method 'consentReset'");
        buttonConsentReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.consentReset();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_consent_show_dialog, "method 'consentShowDialog'");
        buttonConsentShowDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.consentShowDialog();
            }
        });
        // crash throws RuntimeException straight out of the click listener, so the exception
        // surfaces on the main thread.
        view = Utils.findRequiredView(source, R.id.button_crash, "method 'crash'");
        buttonCrash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.crash();
            }
        });
    }

    @Override
    public void unbind() {
        DebugDialog target = this.target;
        // A second unbind throws rather than repeating the teardown.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first so the guard above trips on any later call, even if a later
        // step throws.
        this.target = null;
        target.imageLabel = null;
        target.imageRefLabel = null;
        target.textObjects = null;
        target.textConsent = null;
        // With these fields nulled, refreshDebugInfo's null checks skip the text updates after the
        // view is destroyed.
        target.checkMenuAnimations = null;
        // Removing each listener before dropping the view stops a retained view from calling into
        // a dialog that has been unbound.
        checkboxMenuAnimations.setOnClickListener(null);
        checkboxMenuAnimations = null;
        buttonGc.setOnClickListener(null);
        buttonGc = null;
        buttonClear.setOnClickListener(null);
        buttonClear = null;
        buttonResetSettings.setOnClickListener(null);
        buttonResetSettings = null;
        buttonRemoveAds.setOnClickListener(null);
        buttonRemoveAds = null;
        buttonLoadBanner.setOnClickListener(null);
        buttonLoadBanner = null;
        buttonLoadInterstitial.setOnClickListener(null);
        buttonLoadInterstitial = null;
        buttonShowInterstitial.setOnClickListener(null);
        buttonShowInterstitial = null;
        buttonForceInterstitial.setOnClickListener(null);
        buttonForceInterstitial = null;
        buttonLoadRewarded.setOnClickListener(null);
        buttonLoadRewarded = null;
        buttonShowRewarded.setOnClickListener(null);
        buttonShowRewarded = null;
        buttonConsumeRemoveAds.setOnClickListener(null);
        buttonConsumeRemoveAds = null;
        buttonConsentReset.setOnClickListener(null);
        buttonConsentReset = null;
        buttonConsentShowDialog.setOnClickListener(null);
        buttonConsentShowDialog = null;
        buttonCrash.setOnClickListener(null);
        buttonCrash = null;
    }

    /**
     * These View fields are held so that unbind can detach each listener installed in the
     * constructor.
     */
    public View checkboxMenuAnimations;
    public View buttonGc;
    public View buttonClear;
    public View buttonResetSettings;
    public View buttonRemoveAds;
    public View buttonLoadBanner;
    public View buttonLoadInterstitial;
    public View buttonShowInterstitial;
    public View buttonForceInterstitial;
    public View buttonLoadRewarded;
    public View buttonShowRewarded;
    public View buttonConsumeRemoveAds;
    public View buttonConsentReset;
    public View buttonConsentShowDialog;
    public View buttonCrash;
}
