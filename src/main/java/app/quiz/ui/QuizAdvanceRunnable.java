/*
 * Wraps the quiz fragment's event processing, called with false, in a Runnable so it can be
 * scheduled.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.QuizFragment;

public final class QuizAdvanceRunnable implements Runnable {
   public final QuizFragment fragment;

   @Override
   public final void run() {
      this.fragment.processEvents(false);
   }

   public QuizAdvanceRunnable(QuizFragment fragment) {
      this.fragment = fragment;
   }
}
