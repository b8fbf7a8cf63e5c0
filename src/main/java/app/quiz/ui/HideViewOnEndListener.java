/*
 * Animator listener that makes its view invisible once an animation ends and then detaches itself,
 * so later runs of the same animator leave the view alone.
 */
package app.quiz.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dralerex.quiz.fragments.SixModeFragment;

public class HideViewOnEndListener extends AnimatorListenerAdapter {
    public final View view;

    public HideViewOnEndListener(SixModeFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
        animation.removeListener(this);
    }
}
