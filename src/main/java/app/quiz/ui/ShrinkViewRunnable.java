/*
 * Runnable that shrinks its view to one tenth scale over 100 ms and then hides it with
 * HideViewRunnable.
 */
package app.quiz.ui;

import android.view.View;

public final class ShrinkViewRunnable implements Runnable {
    public final View view;

    public ShrinkViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.animate().scaleX(0.1f).scaleY(0.1f).setDuration(100).withEndAction(new HideViewRunnable(view));
    }
}
