/*
 * Holds a QuizFragment and, when run, calls its processEvents with true, so the call can be
 * deferred.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.QuizFragment;

public final class FinishQuizRunnable implements Runnable {

    public final QuizFragment fragment;

    public FinishQuizRunnable(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.processEvents(true);
    }
}
