package app.quiz.ui;

import android.widget.Button;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.LettersModeFragment;

import app.config.AppConfig;

import java.util.Objects;

public final class HintButtonObserver implements Observer {
   public final LettersModeFragment fragment;

   /**
    * The open hint needs a count of at least 10. The info hint needs at least 5 and an available
    * info, and it changes only while visible.
    */
   @Override
   public final void onChanged(Object value) {
      LettersModeFragment fragment = this.fragment;
      Integer count = (Integer) value;
      Button openHint = fragment.mOpenHint;
      boolean enabled = true;
      if (openHint != null) {
         int amount = count;
         Objects.requireNonNull(AppConfig.getModeRegistry());
         openHint.setEnabled(amount >= 10);
      }
      Button infoHint = fragment.mInfoHint;
      if (infoHint != null && infoHint.getVisibility() == 0) {
         Button infoButton = fragment.mInfoHint;
         if (fragment.viewModel.hasAnyInfo()) {
            int amount = count;
            Objects.requireNonNull(AppConfig.getModeRegistry());
            if (amount < 5) {
               enabled = false;
            }
         } else {
            enabled = false;
         }
         infoButton.setEnabled(enabled);
      }
   }

   public HintButtonObserver(LettersModeFragment fragment) {
      this.fragment = fragment;
   }
}
