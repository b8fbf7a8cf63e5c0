/*
 * Opens the store dialog from the quiz screen under the tag "dialog" and plays the button sound.
 * The click is ignored when the fragment is not added.
 */
package app.quiz.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralerex.easypics.R;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.core.SoundManager;
import app.quiz.core.store.StoreDialog;

public final class StoreDialogClickListener implements View.OnClickListener {
	public final QuizFragment fragment;

	public StoreDialogClickListener(QuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final FragmentManager fm = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
		if (fm == null) {
			return;
		}

		// A fragment already present with this tag blocks a second dialog, so repeated taps open
		// only one.
		if (fm.findFragmentByTag("dialog") != null) {
			return;
		}

		final StoreDialog storeDialog = StoreDialog.newInstance(false);
		storeDialog.show(fm, "dialog");

		SoundManager.playSound(R.raw.button);
	}
}
