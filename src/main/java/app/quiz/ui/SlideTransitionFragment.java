/*
 * Fragment base that slides its screen in from the end edge and has no exit transition. It also
 * looks up its quiz session from the mode name found in its arguments.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.view.Gravity;

import androidx.transition.Slide;
import androidx.transition.Transition;

import app.quiz.QuizSession;
import app.progress.ModeFactory;

public abstract class SlideTransitionFragment extends TransitionFragment {
   public QuizSession modeState;

   @Override
   public Transition createEnterTransition(int duration, int startDelay) {
      // slide in from Gravity.END
      Transition transition = new Slide(Gravity.END);
      transition.setDuration(duration);
      // A null propagation removes per-view start delays, so every view slides together.
      // startDelay is not used.
      transition.setPropagation(null);
      // Registers the transition as the fragment's enter transition as well as returning it to
      // startTransition.
      this.setEnterTransition(transition);
      return transition;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      // Without arguments, modeState stays null.
      if (args != null) {
         this.modeState = ModeFactory.getQuizSession(args.getString("quiz-mode-name"));
      }
   }

   @Override
   public Transition createExitTransition(int duration, int startDelay, boolean toResultScreen) {
      return null;
   }
}
