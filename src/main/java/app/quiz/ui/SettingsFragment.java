package app.quiz.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import app.quiz.core.AppLog;
import app.quiz.core.BuildFlags;
import app.quiz.core.SoundManager;
import app.consent.ConsentManager;
import app.quiz.core.dialogs.LanguageDialog;
import app.quiz.core.dialogs.ResetProgressDialog;
import app.quiz.core.language.LanguageInfo;
import app.quiz.core.util.Links;

import com.dralerex.easypics.R;

public class SettingsFragment extends PreferenceFragmentCompat implements QuizStateHost, SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void R0(Bundle bundle, String rootKey) {
        PreferenceManager manager = this.e0;
        manager.g = "app_settings";
        manager.c = null;
        T0(R.xml.preferences, rootKey);

        Preference languagePref = g("language");
        if (languagePref != null) {
            // Sets the current language summary right away; the provider then builds "name
            // (region)" on each refresh.
            LanguageInfo current = b.q.n.h().e;
            if (current != null) {
                languagePref.G(current.summary);
            }
            languagePref.V = new Preference.SummaryProvider() {
                @Override
                public CharSequence provideSummary(Preference preference) {
                    ListPreference pref = (ListPreference) preference;

                    LanguageInfo info = b.q.n.h().e;
                    if (info == null) return "";
                    String name = info.name;
                    return info.region != null ?
                            name + " (" + info.region + ")" : name;
                }
            };
            languagePref.o();
        }

        Preference consentPref = g("privacy");
        if (consentPref != null) {
            // The privacy entry is hidden when no consent data exists; setting the field directly
            // skips the usual refresh, so the adapter's resync is reposted by hand.
            if (!ConsentManager.getInstance().hasConsentData() && consentPref.G) {
                consentPref.G = false;
                if (consentPref.Q != null) {
                    // Hiding the preference makes the list adapter resync its items.
                    PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) consentPref.Q;
                    adapter.h.removeCallbacks(adapter.i);
                    adapter.h.post(adapter.i);
                }
            }
        }

        Preference volumePref = g("sound_volume");
        if (volumePref instanceof SeekBarPreference) {
            SeekBarPreference pref = (SeekBarPreference) volumePref;
            // Raises the slider's floor to at least 10 and refreshes only when the value changes.
            int min = 10;
            if (min < pref.Y) min = pref.Y;
            if (min != pref.Z) {
                pref.Z = min;
                pref.o();
            }
            updateSoundIcon(volumePref);
            volumePref.o_2 = new SettingsPreferenceListener(this);
        }

        Context context = F0();
        SharedPreferences sharedPrefs = context.getSharedPreferences("app_settings", 0);
        // Unregistered in f0, so the listener lives only as long as this fragment's view.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        boolean debugEnabled = BuildFlags.debugEnabled;
    }

    public final void updateSoundIcon(Preference preference) {
        // Shows the off icon at volume 0, the on icon otherwise.
        Context context = y();
        if (preference == null || context == null) return;

        float volume = AppLog.getVolume(context, 1.0F);
        int resId = volume > 0.0F ? R.drawable.icon_sound_on : R.drawable.icon_sound_off;
        preference.G(resId);
    }

    @Override
    public void f0() {
        Context context = F0();
        SharedPreferences sharedPrefs = context.getSharedPreferences("app_settings", 0);
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.f0();
    }

    @Override
    public void l(Preference preference) {
        AppLog.debug("dialog for: %s", preference.v);
        FragmentManager fragmentManager = O() ? F() : null;
        // Skips when detached or when a dialog tagged "dialog" is already showing, which stops
        // duplicate dialogs on repeated taps.
        if (fragmentManager == null || fragmentManager.H("dialog") != null) return;

        DialogFragment dialogFragment = null;
        String key = preference.v;
        switch (key) {
            case "language": {
                dialogFragment = new LanguageDialog();
            }
            break;
        }

        if (dialogFragment != null) {
            dialogFragment.T0(fragmentManager, "dialog");
        } else {
            super.l(preference);
        }
        SoundManager.playSound(R.raw.button);
    }

    @Override
    public boolean m(Preference preference) {
        Context context = this.v();

        String key = preference.v;
        switch (key) {
            default: return super.m(preference);
            case "contact_developers":
                Links.sendFeedbackEmail(context);
                SoundManager.playSound(R.raw.button);
                return true;
            case "privacy":
                ConsentManager.getInstance().loadConsentForm(context, false);
                SoundManager.playSound(R.raw.button);
                return true;
            case "reset": {
                FragmentManager fragmentManager = O() ? F() : null;
                if (fragmentManager != null) {
                    ResetProgressDialog dialogFragment = new ResetProgressDialog();
                    Bundle bundle = new Bundle();
                    dialogFragment.K0(bundle);
                    dialogFragment.T0(fragmentManager, "dialog");
                    SoundManager.playSound(R.raw.button);
                }
                return true;
            }
            case "sound_volume": {
                // A tap resets the slider to the stored volume level and reports the click as
                // handled.
                Context context1 = F0();
                int level = AppLog.getVolumeLevel(context1);
                if (preference instanceof SeekBarPreference) {
                    ((SeekBarPreference) preference).L(level, true);
                }
                return true;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sound_volume".equals(key)) {
            Preference preference = g("sound_volume");
            updateSoundIcon(preference);
        }
    }

    @Override
    public boolean isLocked() {
        return QuizStateChecks.isFinished(this);
    }

    @Override
    public boolean isAnswerShown() {
        return QuizStateChecks.isFailed(this);
    }

    @Override
    public String getAnswerString() {
        return "Settings";
    }

    @Override
    public int getInfoCount() { return R.string.Settings; }
}
