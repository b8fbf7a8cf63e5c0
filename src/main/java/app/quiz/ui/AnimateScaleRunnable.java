/*
 * End action for a heart scale-up animation. It shrinks the view back to normal size over 100 ms,
 * then runs a SetDrawableRunnable for the same fragment and view.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.QuizFragment;

public final class AnimateScaleRunnable implements Runnable {
	public final QuizFragment fragment;
	public final View view;

	public AnimateScaleRunnable(QuizFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void run() {
		view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L)
				.withEndAction(new SetDrawableRunnable(fragment, view));
	}
}
