/*
 * Quiz view model that keeps a list of disabled buttons, adding each button at most once, and
 * saves that list with the done flag across state restores.
 */
package app.quiz.ui;

import android.os.Bundle;

import app.quiz.Question;

import java.util.ArrayList;

public class DisabledButtonsState extends QuizViewModel {
   public ArrayList<Integer> disabledButtons = new ArrayList<>();

   public DisabledButtonsState(Question question) {
      super(question);
   }

   @Override
   public void restoreState(Bundle savedInstanceState) {
      super.restoreState(savedInstanceState);
      // Replaces the list with the saved one rather than merging into it.
      this.disabledButtons = savedInstanceState.getIntegerArrayList("disabled-buttons");
   }

   @Override
   public void saveState(Bundle outState) {
      outState.putBoolean("done-flag", this.done);
      outState.putIntegerArrayList("disabled-buttons", this.disabledButtons);
   }

   public boolean isDisabled(int button) {
      // contains boxes the int, so the comparison is by value.
      return this.disabledButtons.contains(button);
   }

   public void disableButton(int button) {
      // A second call for the same button changes nothing.
      if (!this.disabledButtons.contains(button)) {
         this.disabledButtons.add(Integer.valueOf(button));
      }
   }
}
