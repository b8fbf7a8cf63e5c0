/*
 * Handles a tap on one letter tile. In hard mode the tile goes into the first free place
 * unchecked; otherwise it goes in only when it matches that place's letter. A placed tile plays a
 * sound pitched by place index, and a rejected tile in normal mode costs a hint, flashes the wrong
 * tint and plays the wrong sound.
 */
package app.quiz.ui;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.dralerex.easypics.R;
import com.dralerex.quiz.fragments.LettersModeFragment;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.core.SoundManager;

public final class LetterClickListener implements View.OnClickListener {
   public final LettersModeFragment fragment;
   public final int letterIndex;

   @Override
   public final void onClick(View view) {
      if (fragment.hardMode) {
         // An unchecked placement returns null only when no place is free or the tile is already
         // used.
         LettersModeState.LetterPlacement place = fragment.viewModel.placeTile(letterIndex, false);
         if (place != null) {
            // pitch rises with the position of the filled place
            float pitch = place.index * 0.04F + 0.9F;
            // For example, place 0 gives pitch 0.9 and place 5 gives 1.1.
            SoundManager.getInstance().playWithPitch(R.raw.right, pitch);
         }
      } else {
         // A checked placement also returns null when the tile's letter differs from the first
         // free place's letter, which leads to the rejection branch.
         LettersModeState.LetterPlacement place = fragment.viewModel.placeTile(letterIndex, true);
         if (place != null) {
            float pitch = place.index * 0.04F + 0.9F;
            SoundManager.getInstance().playWithPitch(R.raw.right, pitch);
         } else {
            // A rejected letter counts one error and tints the view. RestoreTintRunnable restores
            // the tint when the 500 ms animation ends.
            QuizFragment quizFragment = fragment.getQuizFragment();
            if (quizFragment != null) {
               quizFragment.viewModel.consumeHints(1);
            }
            if (view != null) {
               ViewCompat.setBackgroundTintList(view, fragment.wrongButtonTint);
               // Cancelling first drops a pending animation and its end action, so a quick second
               // tap restarts the 500 ms wait.
               view.animate().cancel();
               // Animating scaleX to 1.0 serves mainly to give the end action a 500 ms delay.
               view.animate().scaleX(1.0F).setDuration(500L).withEndAction(new RestoreTintRunnable(fragment, view));
            }
            SoundManager.playSound(R.raw.wrong);
         }
      }
      // Runs after every tap, whether or not a letter was placed.
      fragment.showCompletedState();
   }

   public LetterClickListener(LettersModeFragment fragment, int letterIndex) {
      this.fragment = fragment;
      this.letterIndex = letterIndex;
   }
}
