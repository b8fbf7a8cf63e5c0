/*
 * Preference screen backed by the app_settings shared preferences. It builds the list from XML,
 * shows the current language with its icon and region, hides the privacy entry when there is no
 * consent data, and keeps the volume icon in sync with the stored volume. Clicks on the contact,
 * privacy and reset entries open feedback email, the consent form or a reset dialog, each with a
 * button sound. It listens for shared preference changes from onCreatePreferences until
 * onDestroyView.
 */
package app.quiz.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.quiz.core.AppSettings;
import app.quiz.core.SoundManager;
import app.consent.ConsentManager;
import app.quiz.core.dialogs.LanguageDialog;
import app.quiz.core.dialogs.ResetProgressDialog;
import app.quiz.core.LanguageManager;
import app.quiz.core.util.Links;

import com.dralerex.easypics.R;

public class SettingsFragment extends PreferenceFragmentCompat implements QuizStateHost, SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Must come before setPreferencesFromResource so the inflated preferences read and write
        // the same app_settings file that this class registers on.
        getPreferenceManager().setSharedPreferencesName("app_settings");
        setPreferencesFromResource(R.xml.preferences, rootKey);

        Preference languagePref = findPreference("language");
        if (languagePref != null) {
            // Sets the current language icon right away; the provider then builds "name
            // (region)" on each refresh.
            LanguageManager.Language current = AppConfig.getLanguageManager().currentLanguage;
            if (current != null) {
                languagePref.setIcon(current.iconResId);
            }
            languagePref.setSummaryProvider(new Preference.SummaryProvider() {
                @Override
                public CharSequence provideSummary(Preference preference) {
                    ListPreference pref = (ListPreference) preference;

                    LanguageManager.Language language = AppConfig.getLanguageManager().currentLanguage;
                    // With no current language the summary is empty. A language named English with
                    // region label UK is summarized as English (UK).
                    if (language == null) return "";
                    String name = language.name;
                    return language.regionLabel != null ?
                            name + " (" + language.regionLabel + ")" : name;
                }
            });
        }

        Preference consentPref = findPreference("privacy");
        if (consentPref != null) {
            // The privacy entry is hidden when no consent data exists.
            if (!ConsentManager.getInstance().hasConsentData()) {
                consentPref.setVisible(false);
            }
        }

        Preference volumePref = findPreference("sound_volume");
        if (volumePref instanceof SeekBarPreference) {
            SeekBarPreference pref = (SeekBarPreference) volumePref;
            // The slider has 10 volume steps.
            pref.setMax(10);
            updateSoundIcon(volumePref);
            // The icon is also refreshed from onSharedPreferenceChanged whenever the stored volume
            // changes.
            volumePref.setOnPreferenceChangeListener(new SettingsPreferenceListener(this));
        }

        Context context = requireContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // Unregistered in onDestroyView, so the listener lives only as long as this fragment's view.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reads the stored volume, passing 1.0 as the fallback argument. Any value above 0 picks the
     * sound-on icon and 0 picks sound-off. Nothing happens once the fragment has lost its context.
     */
    public final void updateSoundIcon(Preference preference) {
        Context context = getContext();
        if (preference == null || context == null) return;

        float volume = AppSettings.getSoundVolume(context, 1.0F);
        int resId = volume > 0.0F ? R.drawable.icon_sound_on : R.drawable.icon_sound_off;
        preference.setIcon(resId);
    }

    @Override
    public void onDestroyView() {
        // Uses the same file name as the registration so that the same preferences object is
        // unregistered.
        Context context = requireContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        AppLog.debug("dialog for: %s", preference.getKey());
        // Only one fragment tagged dialog may be shown at a time. A request while one is showing
        // is ignored, as is any request once the fragment is detached.
        FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : null;
        if (fragmentManager == null || fragmentManager.findFragmentByTag("dialog") != null) return;

        DialogFragment dialogFragment = null;
        String key = preference.getKey();
        // Only the language key gets a custom dialog; all other keys fall through to the library's
        // default dialog.
        switch (key) {
            case "language": {
                dialogFragment = new LanguageDialog();
            }
            break;
        }

        if (dialogFragment != null) {
            dialogFragment.show(fragmentManager, "dialog");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
        // The sound plays for both the custom and the default dialog, but not when the request was
        // ignored above.
        SoundManager.playSound(R.raw.button);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        FragmentActivity activity = getActivity();

        String key = preference.getKey();
        switch (key) {
            // Unknown keys get the default handling. Handled keys return true so the library does
            // not process the click further.
            default: return super.onPreferenceTreeClick(preference);
            case "contact_developers":
                Links.sendFeedbackEmail(activity);
                SoundManager.playSound(R.raw.button);
                return true;
            case "privacy":
                ConsentManager.getInstance().loadConsentForm(activity, false);
                SoundManager.playSound(R.raw.button);
                return true;
            case "reset": {
                // Shows the reset confirmation with an empty argument bundle. The click is
                // reported as handled even when no fragment manager is available.
                FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : null;
                if (fragmentManager != null) {
                    ResetProgressDialog dialogFragment = new ResetProgressDialog();
                    Bundle bundle = new Bundle();
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentManager, "dialog");
                    SoundManager.playSound(R.raw.button);
                }
                return true;
            }
            case "sound_volume": {
                Context context = requireContext();
                // Clicking the slider reloads the stored level into it, so the shown value matches
                // the saved one.
                int level = AppSettings.getVolumeLevel(context);
                if (preference instanceof SeekBarPreference) {
                    ((SeekBarPreference) preference).setValue(level);
                }
                return true;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only volume changes are handled here; other keys are ignored.
        if ("sound_volume".equals(key)) {
            Preference preference = findPreference("sound_volume");
            updateSoundIcon(preference);
        }
    }

    @Override
    public boolean keepsCustomView() {
        // Both host checks delegate to QuizStateChecks with this fragment.
        return QuizStateChecks.isFinished(this);
    }

    @Override
    public boolean keepsLoading() {
        return QuizStateChecks.isFailed(this);
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    @Override
    public int getTitleRes() { return R.string.Settings; }
}
