/*
 * Observer that shows each new question number as text in the fragment's mode label, skipping the
 * update while that label is null.
 */
package app.quiz.ui;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class QuestionNumberObserver implements Observer<Integer> {
    public final QuizFragment fragment;

    public QuestionNumberObserver(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Integer questionNumber) {
        if (fragment.modeLabel != null) {
            fragment.modeLabel.setText(String.valueOf(questionNumber));
        }
    }
}
