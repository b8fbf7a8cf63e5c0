/*
 * About screen built from the about preference XML. The app-info entry's summary shows the app
 * name with a fixed label, the contact entry sends a feedback email, and any other entry that has
 * an intent starts it. An exception while handling a click is printed and the click is reported as
 * handled. Entries without an intent fall through to the default handling.
 */
package app.quiz.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.dralerex.easypics.R;

import app.quiz.core.util.Links;

public class AboutFragment extends PreferenceFragmentCompat implements QuizStateHost {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.about, rootKey);

		// A data store that overrides nothing, so the about entries keep no values in the
		// shared preferences.
		getPreferenceManager().setPreferenceDataStore(new PreferenceDataStore() {});

		final Preference appInfo = findPreference("app_info");
		// findPreference gives null when the XML has no such key, and the summary is then skipped.
		if (appInfo != null) {
			appInfo.setSummary(getResources().getString(R.string.app_name) + " (3.2.0)");
		}
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		try {
			// A preference with no key gives null here; switching on it throws, and the catch
			// turns that into a handled click.
			String key = preference.getKey();
			switch (key) {
				case "contact_developers": {
					FragmentActivity activity = getActivity();
					Links.sendFeedbackEmail(activity);
					return true;
				}
				default: {
					Intent intent = preference.getIntent();
					if (intent != null) {
						requireActivity().startActivity(intent);
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return super.onPreferenceTreeClick(preference);
	}

	@Override
	public boolean keepsCustomView() {
		return QuizStateChecks.isFinished(this);
	}

	@Override
	public boolean keepsLoading() {
		return QuizStateChecks.isFailed(this);
	}

	@Override
	public int getTitleRes() {
		return R.string.About;
	}

	@Override
	public String getScreenName() {
		return "About";
	}
}
