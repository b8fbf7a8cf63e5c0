/*
 * Takes the letter back out of one answer place when that place is tapped, returning its tile to
 * the unused tiles.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

public final class LetterRemoveClickListener implements View.OnClickListener {
   public final LettersModeFragment fragment;
   public final int letterSlot;

   @Override
   public final void onClick(View view) {
      // The boolean result is ignored, so tapping an empty place changes nothing.
      fragment.viewModel.removeLetter(letterSlot);
   }

   public LetterRemoveClickListener(LettersModeFragment fragment, int letterSlot) {
      this.fragment = fragment;
      this.letterSlot = letterSlot;
   }
}
