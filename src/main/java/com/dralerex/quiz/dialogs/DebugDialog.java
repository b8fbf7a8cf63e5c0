/*
 * Shows a debug dialog whose buttons act directly on the app's ad, consent, billing, settings and
 * progress code, and whose text views report live object counts and consent state. onCreateDialog
 * inflates the layout and binds views and click handlers through ButterKnife; onDestroyView
 * releases that binding. refreshDebugInfo rebuilds both text views on every resume and after the
 * GC and consent-reset buttons. Ad actions go through getAdsManager, which requires the host
 * activity to be an AdHost with a non-null manager.
 */
package com.dralerex.quiz.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dralerex.easypics.R;

import app.quiz.core.BuildFlags;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.TimeTracker;
import app.billing.BillingManager;
import app.consent.ConsentManager;
import app.quiz.core.events.ProgressResetEvent;
import app.quiz.core.listeners.CancelClickListener;
import app.progress.ModeFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;

@SuppressWarnings({"WeakerAccess"})
public class DebugDialog extends DialogFragment {

    public DebugDialog() {
    }

    @BindView(R.id.checkbox_menu_animations)
    public CheckBox checkMenuAnimations;
    @BindView(R.id.image_label)
    public ImageView imageLabel;
    @BindView(R.id.image_ref_label)
    public ImageView imageRefLabel;

    @BindView(R.id.text_objects)
    public TextView textObjects;
    @BindView(R.id.text_consent)
    public TextView textConsent;

    public Unbinder unbinder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_debug, null);
        // The Unbinder is kept so onDestroyView can clear the views and listeners bound here.
        unbinder = ButterKnife.bind(this, view);

        checkMenuAnimations.setChecked(BuildFlags.menuAnimations);

        // getIdentifier returns 0 when no drawable of that name exists in the package, so each
        // image is replaced only when its resource is present; otherwise it keeps the layout's
        // default.
        final int labelId = getResources().getIdentifier("debug_label", "drawable", requireActivity().getPackageName());
        final int refLabelId = getResources().getIdentifier("debug_ref_label", "drawable", requireActivity().getPackageName());

        if (labelId != 0) {
            imageLabel.setImageResource(labelId);
        }
        if (refLabelId != 0) {
            imageRefLabel.setImageResource(refLabelId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("Debug")
                .setNegativeButton(R.string.button_cancel, new CancelClickListener(this))
                .setView(view);

        return builder.create();
    }

    // Throws IllegalStateException when the dialog is detached, the host is not an AdHost, or the
    // host returns a null manager, so each ad button fails loudly rather than doing nothing.
    public final AdManager getAdsManager() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AdHost) {
            AdManager manager = ((AdHost) activity).getAdManager();
            if (manager != null) {
                return manager;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated onDestroyView harmless, since the Unbinder itself throws
        // when unbound twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public final void refreshDebugInfo() {
        // These views are null after unbinding, so each section is skipped when this runs outside
        // the bound lifetime.
        if (textObjects != null) {
            HashMap<String, Integer> countMap = new HashMap<>();
            for (Object tracked : BuildFlags.trackedObjects.keySet()) {
                if (tracked == null) continue;
                String key = tracked.getClass().getSimpleName();
                // Anonymous classes have an empty simple name, so short names fall back to the
                // fully qualified name. Example: two Foo instances and one anonymous instance give
                // a "Foo: 2" line plus a line with the anonymous class's full name and a count of
                // 1.
                if (key.length() <= 2) {
                    key = tracked.getClass().getName();
                }
                Integer count = countMap.get(key);
                countMap.put(key, count != null ? count + 1 : 1);
            }
            String[] keys = countMap.keySet().toArray(new String[0]);
            // Sorting gives an alphabetical listing whatever the HashMap iteration order.
            Arrays.sort(keys, String::compareTo);
            StringBuilder builder = new StringBuilder();
            for (String key : keys) {
                builder.append(key).append(": ").append(countMap.get(key)).append('\n');
            }
            textObjects.setText(builder.toString());
        }

        if (textConsent != null) {
            ConsentManager consent = ConsentManager.getInstance();
            StringBuilder text = new StringBuilder();
            text.append(String.format("updated = %b, canShowConsentDialog = %b\n",
                    consent.infoUpdated, consent.shouldShowForm()));
            // When consentInformation is null, the internal values print as the text "null".
            text.append(String.format("status = %s (internal status = %s)\n",
                    consent.consentStatus, consent.consentInformation != null ? consent.consentInformation.getConsentStatus() : "null"));
            text.append(String.format("eea = %b (internal eea = %s)\n",
                    consent.euRequired, consent.consentInformation != null ? consent.consentInformation.isRequestLocationInEeaOrUnknown() : "null"));
            textConsent.setText(text.toString());
        }
    }

    @OnClick(R.id.button_crash)
    public void crash() {
        throw new RuntimeException("crashed");
    }

    @OnClick(R.id.button_gc)
    public void onGc() {
        // gc is only a request, and the counts are recomputed straight after it.
        Runtime.getRuntime().gc();
        refreshDebugInfo();
    }

    @OnClick(R.id.button_clear)
    public void onClear() {
        // The ProgressResetEvent, with a null argument, is posted on the default EventBus only
        // after ModeFactory.loadAllModes has returned.
        ModeFactory.loadAllModes();
        EventBus.getDefault().post(new ProgressResetEvent(null));
    }

    @OnClick(R.id.button_reset_settings)
    public void onResetSettings() {
        SharedPreferences preferences = requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (preferences != null) {
            // apply updates the in-memory values at once and writes to disk asynchronously;
            // putString with null removes the language key, just as remove does for theme.
            preferences.edit()
                    .putBoolean("sound", true)
                    .putInt("sound_volume", 10)
                    .putString("language", null)
                    .putBoolean("language-changed", false)
                    .remove("theme")
                    .apply();
        }
    }

    @OnClick(R.id.button_remove_ads)
    public void onRemoveAds() {
        FragmentActivity activity = getActivity();
        // Does nothing when the host is not an AdHost, unlike the ad buttons below, which throw
        // through getAdsManager.
        if (activity instanceof AdHost) {
            ((AdHost)activity).disableAds();
        }
    }

    @OnClick(R.id.button_load_banner)
    public void onLoadBanner() {
            getAdsManager().refreshBanner();
    }

    @OnClick(R.id.button_load_interstitial)
    public void loadInterstitial() {
            getAdsManager().interstitialManager.load();
    }

    @OnClick(R.id.button_show_interstitial)
    public void showInterstitial() {
            getAdsManager().showInterstitial();
    }

    @OnClick(R.id.button_force_interstitial)
    public void forceInterstitial() {
        // Only zeroes both stamps on the shared TimeTracker; nothing is loaded or shown here.
        TimeTracker tracker = TimeTracker.getInstance();
        tracker.lastAdTime = 0;
        tracker.approximateNextTime = 0;
    }

    @OnClick(R.id.button_load_rewarded)
    public void loadRewarded() {
            getAdsManager().rewardedAdManager.load();
    }

    @OnClick(R.id.button_show_rewarded)
    public void showRewarded() {
            getAdsManager().showRewarded();
    }

    @OnClick(R.id.button_consume_remove_ads)
    public void consumeRemoveAds() {
        BillingManager.getInstance().consumeRemoveAds();
    }

    @OnClick(R.id.button_consent_reset)
    public void consentReset() {
        // The refresh shows the consent state as it stands right after the reset.
        ConsentManager.getInstance().reset();
        refreshDebugInfo();
    }

    @OnClick(R.id.button_consent_show_dialog)
    public void consentShowDialog() {
        // Passes the current host activity, which is null when the dialog is detached.
        ConsentManager.getInstance().loadConsentForm(getActivity(), false);
    }

    @OnClick(R.id.checkbox_menu_animations)
    public void menuAnimationsClick() {
        // The click listener runs after the checkbox has toggled, so isChecked already holds the
        // new state.
        BuildFlags.menuAnimations = checkMenuAnimations.isChecked();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume keeps the counts and the consent text current when the dialog
        // comes back to the foreground.
        refreshDebugInfo();
    }

}
