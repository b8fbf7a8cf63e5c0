/*
 * Observer that writes each new hints count into the fragment's hints label as text, doing nothing
 * while that label is null.
 */
package app.quiz.ui;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class HintsLabelObserver implements Observer<Integer> {
    public final QuizFragment fragment;

    public HintsLabelObserver(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Integer hints) {
        if (fragment.hintsLabel != null) {
            fragment.hintsLabel.setText(String.valueOf(hints));
        }
    }
}
