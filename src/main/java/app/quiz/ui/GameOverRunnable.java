/*
 * Wraps a single fragment call in a Runnable so it can be handed to code that takes tasks.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.GameOverFragment;

/**
 * Calls updateVideoAdState on the fragment when run.
 */
public final class GameOverRunnable implements Runnable {
   /**
    * Kept strongly for as long as the runnable is kept.
    */
   public final GameOverFragment fragment;

   @Override
   public final void run() {
      this.fragment.updateVideoAdState();
   }

   public GameOverRunnable(GameOverFragment fragment) {
      this.fragment = fragment;
   }
}
