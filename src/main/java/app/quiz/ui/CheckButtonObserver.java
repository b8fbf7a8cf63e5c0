/*
 * Shows the match-mode check button once every slot is filled or the puzzle is done, fading it in
 * from transparent whenever it turns visible from hidden.
 */
package app.quiz.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.MatchModeFragment;

public final class CheckButtonObserver implements Observer<Boolean> {
   public final MatchModeFragment fragment;

   @Override
   public final void onChanged(Boolean complete) {
      // Fades in only when changing from hidden, and a done puzzle keeps it visible.
      if (complete && fragment.checkButton.getVisibility() != View.VISIBLE) {
         fragment.checkButton.setAlpha(0.0F);
         fragment.checkButton.animate().alpha(1.0F);
      }
      // The button is INVISIBLE only when the matches are incomplete and the puzzle is not done.
      // INVISIBLE keeps its layout space, so nothing shifts when it appears.
      fragment.checkButton.setVisibility(!complete.booleanValue() && !fragment.viewModel.done ? View.INVISIBLE : View.VISIBLE);
   }

   public CheckButtonObserver(MatchModeFragment fragment) {
      this.fragment = fragment;
   }
}
