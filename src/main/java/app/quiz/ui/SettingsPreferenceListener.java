package app.quiz.ui;

import androidx.preference.Preference;

/**
 * Holds the settings fragment for preference callbacks.
 */
public final class SettingsPreferenceListener implements Preference.d_2 {
	public final SettingsFragment fragment;

	public SettingsPreferenceListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
}
