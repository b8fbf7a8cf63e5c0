/*
 * Fragment base that reaches the ad manager through its activity. It returns null when the
 * fragment is detached or the activity is not an AdHost.
 */
package app.quiz.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdHost;
import app.ads.AdManager;

public abstract class HostAwareFragment extends Fragment {

	public HostAwareFragment() {
	}

	public AdManager getAdManager() {
		FragmentActivity activity = getActivity();
		return activity instanceof AdHost ? ((AdHost) activity).getAdManagerForLayout() : null;
	}
}
