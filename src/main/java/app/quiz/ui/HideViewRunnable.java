/*
 * Runnable that sets its view to INVISIBLE when run, which keeps the view's layout space.
 */
package app.quiz.ui;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    public final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
