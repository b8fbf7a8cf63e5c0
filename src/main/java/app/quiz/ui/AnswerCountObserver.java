package app.quiz.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

/**
 * Syncs the row of answer icons with the observed remaining count.
 */
public final class AnswerCountObserver implements Observer<Integer> {
	public final QuizFragment fragment;

	public AnswerCountObserver(QuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Integer value) {
		final QuizFragment quizFragment = this.fragment;
		int intValue = value;
		if (quizFragment.heartsLayout != null) {
			// Icons that came back get the normal drawable and size
			for (int index = quizFragment.lastHearts; index < intValue; index++) {
				View childAt = quizFragment.heartsLayout.getChildAt(index);
				if (childAt instanceof ImageView) {
					childAt.animate().cancel();
					childAt.setScaleX(1.0F);
					childAt.setScaleY(1.0F);
					((ImageView) childAt).setImageDrawable(quizFragment.heartDrawable);
				}
			}
			// Icons that were lost get a short scale animation
			for (int index = intValue; index < quizFragment.lastHearts; index++) {
				View childAt = quizFragment.heartsLayout.getChildAt(index);
				if (childAt instanceof ImageView) {
					childAt.animate().scaleX(1.2F).scaleY(1.2F).setDuration(200L)
							.withEndAction(new AnimateScaleRunnable(quizFragment, childAt));
				}
			}
		}
		// Stored even without a layout, so the next update compares against the latest count.
		quizFragment.lastHearts = intValue;
	}
}
