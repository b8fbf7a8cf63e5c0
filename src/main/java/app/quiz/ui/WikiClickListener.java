package app.quiz.ui;

import android.view.View;

import com.dralerex.easypics.R;

import app.quiz.core.SoundManager;
import app.quiz.core.util.Links;

public final class WikiClickListener implements View.OnClickListener {
	public final TableItemFragment fragment;

	public WikiClickListener(TableItemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final TableItemFragment tableItemFragment = this.fragment;
		b.l.b.e_2 activity = tableItemFragment.v();
		// The button sound plays even when the activity or the url is missing.
		if (activity != null) {
			final String url = b.q.n.j().a(activity, tableItemFragment.entry);
			if (url != null) {
				Links.openWikipedia(activity, url);
			}
		}
		SoundManager.playSound(R.raw.button);
	}
}
