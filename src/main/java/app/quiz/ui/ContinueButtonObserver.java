/*
 * Enables the game-over continue button only while the observed count is at least minCount. For
 * example, with minCount 3 it is enabled at counts 3 and up.
 */
package app.quiz.ui;

import android.widget.Button;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.GameOverFragment;

public final class ContinueButtonObserver implements Observer<Integer> {
   public final GameOverFragment fragment;
   public final int minCount;

   @Override
   public final void onChanged(Integer count) {
      Button continueButton = fragment.mContinueButton;
      // The button may not exist yet, so a null button is skipped.
      if (continueButton != null) {
         continueButton.setEnabled(count.intValue() >= minCount);
      }
   }

   public ContinueButtonObserver(GameOverFragment fragment, int minCount) {
      this.fragment = fragment;
      this.minCount = minCount;
   }
}
