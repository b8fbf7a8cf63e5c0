package app.quiz.ui;

import android.os.Bundle;

import app.quiz.QuizSession;
import app.progress.ModeFactory;

public abstract class SlideTransitionFragment extends TransitionFragment {
   public QuizSession modeState;

   @Override
   public b.v.k createEnterTransition(int direction, int modenum) {
      // slide in from Gravity.END
      b.v.k transition = new b.v.j(8388613);
      transition.p = direction;
      transition.F = null;
      this.t().f = transition;
      return transition;
   }

   @Override
   public void Y(Bundle savedInstanceState) {
      super.Y(savedInstanceState);
      Bundle args = this.p;
      if (args != null) {
         // The mode is looked up by name from the arguments; without arguments, modeState stays
         // null.
         this.modeState = ModeFactory.getItem(args.getString("quiz-mode-name"));
      }
   }

   /**
    * Returns null, so no exit transition is created.
    */
   @Override
   public b.v.k createExitTransition(int direction, int modenum, boolean forward) {
      return null;
   }
}
