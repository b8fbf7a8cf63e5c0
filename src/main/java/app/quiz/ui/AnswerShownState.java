/*
 * Quiz view model that also remembers whether the answer was shown, writing that flag to the
 * Bundle beside the done flag and reading it back on restore.
 */
package app.quiz.ui;

import android.os.Bundle;

import app.quiz.Question;

public class AnswerShownState extends QuizViewModel {
   public boolean answerShown = false;

   public AnswerShownState(Question question) {
      super(question);
   }

   @Override
   public void restoreState(Bundle savedInstanceState) {
      super.restoreState(savedInstanceState);
      // A missing key reads as false.
      this.answerShown = savedInstanceState.getBoolean("answer-shown", false);
   }

   @Override
   public void saveState(Bundle outState) {
      // The done flag is written directly here rather than through a super call.
      outState.putBoolean("done-flag", this.done);
      outState.putBoolean("answer-shown", this.answerShown);
   }
}
