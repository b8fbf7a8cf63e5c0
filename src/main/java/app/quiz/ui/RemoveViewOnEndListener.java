/*
 * Animator listener that removes its text view from the fragment's root container when an
 * animation ends, skipping the removal if that container is null.
 */
package app.quiz.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import com.dralerex.quiz.fragments.QuizFragment;

public class RemoveViewOnEndListener extends AnimatorListenerAdapter {
    public final QuizFragment fragment;
    public final TextView view;

    public RemoveViewOnEndListener(QuizFragment fragment, TextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.mRootContainer != null) {
            fragment.mRootContainer.removeView(view);
        }
    }
}
