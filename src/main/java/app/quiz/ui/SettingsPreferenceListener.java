package app.quiz.ui;

import androidx.preference.Preference;

/**
 * Holds the settings fragment for preference callbacks.
 */
public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {
	public final SettingsFragment fragment;

	public SettingsPreferenceListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The new volume level is stored; the fragment's shared-preferences listener then updates
		// the icon.
		return true;
	}
}
