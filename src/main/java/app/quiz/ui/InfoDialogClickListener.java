package app.quiz.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralerex.easypics.R;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.core.SoundManager;
import app.quiz.dialogs.InfoDialog;

public final class InfoDialogClickListener implements View.OnClickListener {
	public final QuizFragment fragment;

	public InfoDialogClickListener(QuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final Fragment fragment1 = this.fragment;
		// No manager is used unless the fragment is attached, so clicks after detach do nothing.
		final b.l.b.q fm = fragment1.O() ? fragment1.F() : null;
		if (fm == null) {
			return;
		}

		// The shared "dialog" tag keeps repeated taps from stacking several dialogs.
		if (fm.H("dialog") != null) {
			return;
		}

		final InfoDialog infoFragment = InfoDialog.newInstance(false);
		b.l.b.q manager = fm;
		infoFragment.T0(manager, "dialog");

		SoundManager.playSound(R.raw.button);
	}
}
