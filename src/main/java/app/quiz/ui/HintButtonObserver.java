/*
 * Updates the letters-mode hint buttons whenever the observed count changes. The open-hint button
 * needs a count of at least 10. The info-hint button needs at least 5 and some info to show.
 */
package app.quiz.ui;

import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.LettersModeFragment;

import app.config.AppConfig;

import java.util.Objects;

public final class HintButtonObserver implements Observer<Integer> {
   public final LettersModeFragment fragment;

   @Override
   public final void onChanged(Integer count) {
      Button openHint = fragment.mOpenHint;
      boolean enabled = true;
      if (openHint != null) {
         // This only checks that the mode registry exists; the thresholds below are fixed numbers.
         Objects.requireNonNull(AppConfig.getModeRegistry());
         openHint.setEnabled(count >= 10);
      }
      Button infoHint = fragment.mInfoHint;
      // A missing or non-visible info button is left as it is.
      if (infoHint != null && infoHint.getVisibility() == View.VISIBLE) {
         // With info available, counts below 5 disable the button (4 disables it, 5 enables it).
         // Without info it is disabled at any count.
         if (fragment.viewModel.hasAnyInfo()) {
            Objects.requireNonNull(AppConfig.getModeRegistry());
            if (count < 5) {
               enabled = false;
            }
         } else {
            enabled = false;
         }
         infoHint.setEnabled(enabled);
      }
   }

   public HintButtonObserver(LettersModeFragment fragment) {
      this.fragment = fragment;
   }
}
