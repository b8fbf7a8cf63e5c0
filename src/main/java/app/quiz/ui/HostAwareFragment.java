package app.quiz.ui;

import androidx.fragment.app.Fragment;

import app.quiz.core.BuildFlags;
import app.ads.AdHost;
import app.ads.AdManager;

public abstract class HostAwareFragment extends Fragment {

	public HostAwareFragment() {
		boolean debug = BuildFlags.enabled;
	}

	public AdManager getAdManager() {
		b.l.b.e_2 activity = this.v();
		// Null when the fragment is detached or the activity is not an AdHost.
		return activity instanceof AdHost ? ((AdHost) activity).getAdManagerForLayout() : null;
	}
}
