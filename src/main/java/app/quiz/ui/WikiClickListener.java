/*
 * Opens the wiki page for the entry shown in a table item fragment. The button sound plays on
 * every click, even when the fragment is detached or no wiki title is found for the entry.
 */
package app.quiz.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dralerex.easypics.R;

import app.quiz.core.SoundManager;
import app.quiz.core.util.Links;
import app.config.AppConfig;

public final class WikiClickListener implements View.OnClickListener {
	public final TableItemFragment fragment;

	public WikiClickListener(TableItemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			final String url = AppConfig.getWikiTitles().getWikiTitle(activity, fragment.entry);
			if (url != null) {
				Links.openWikipedia(activity, url);
			}
		}
		SoundManager.playSound(R.raw.button);
	}
}
