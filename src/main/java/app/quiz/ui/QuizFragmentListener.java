/*
 * Countdown timer listener that only holds the quiz fragment; it overrides none of the listener's
 * methods.
 */
package app.quiz.ui;

import app.quiz.widgets.CountdownTimerView;
import com.dralerex.quiz.fragments.QuizFragment;

public final class QuizFragmentListener implements CountdownTimerView.Listener {
	public final QuizFragment fragment;

	public QuizFragmentListener(QuizFragment fragment) {
		this.fragment = fragment;
	}
}
