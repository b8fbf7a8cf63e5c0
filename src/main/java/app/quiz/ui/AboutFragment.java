package app.quiz.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dralerex.easypics.R;

import app.quiz.core.util.Links;

public class AboutFragment extends b.q.g implements QuizStateHost {

	@Override
	public void R0(Bundle savedInstanceState, String rootKey) {
		T0(R.xml.about, rootKey);

		// Replaces the preference display callback with an anonymous implementation that overrides
		// nothing.
		e0.d = new b.q.e_2() {};

		final Preference appInfo = g("app_info");
		if (appInfo != null) {
			b.q.n.g();
			// The summary combines the app name with a fixed version string.
			appInfo.I(G().getString(R.string.app_name) + " (3.2.0)");
		}
	}

	@Override
	public boolean m(Preference preference) {
		try {
			String key = preference.v;
			// A preference without a key goes to the catch block, because switching on a null
			// string throws, and the click counts as handled.
			switch (key) {
				case "contact_developers": {
					b.l.b.e_2 activity = this.v();
					Links.sendFeedbackEmail(activity);
					return true;
				}
				default: {
					Intent intent = preference.w;
					if (intent != null) {
						// Any preference that carries an intent launches it; failures are caught
						// and the click is still reported as handled.
						E0().startActivity(intent);
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return super.m(preference);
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
	public int getInfoCount() {
		return R.string.About;
	}

	@Override
	public String getAnswerString() {
		return "About";
	}
}
