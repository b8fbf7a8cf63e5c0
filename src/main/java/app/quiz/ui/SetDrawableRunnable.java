/*
 * Runnable that swaps the given view's image for the fragment's heart border drawable; the view
 * must be an ImageView, or the cast fails.
 */
package app.quiz.ui;

import android.view.View;
import android.widget.ImageView;

import com.dralerex.quiz.fragments.QuizFragment;

public final class SetDrawableRunnable implements Runnable {
    public final QuizFragment fragment;
    public final View view;

    public SetDrawableRunnable(QuizFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run() {
        ((ImageView) view).setImageDrawable(fragment.heartBorderDrawable);
    }
}
