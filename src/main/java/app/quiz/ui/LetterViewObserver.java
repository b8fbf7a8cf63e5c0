/*
 * Redraws the answer place at the update's index. It shows the placed letter or nothing, drawn
 * gold when confirmed and in the unconfirmed color otherwise.
 */
package app.quiz.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.LettersModeFragment;

public final class LetterViewObserver implements Observer<LettersModeState.LetterPlacement> {
   public final LettersModeFragment fragment;

   @Override
   public final void onChanged(LettersModeState.LetterPlacement place) {
      TextView view = fragment.letterPlaceViews.get(place.index);
      // The view is tappable only while it holds an unconfirmed letter and the puzzle is not done.
      view.setClickable(place.letter != null && !place.confirmed && !fragment.viewModel.done);
      if (place.confirmed) {
         view.setTextColor(fragment.mColorGold);
      } else {
         view.setTextColor(fragment.mColorLetterUnconfirmed);
      }
      LettersModeState.LetterTile letter = place.letter;
      view.setText(letter != null ? letter.character : "");
   }

   public LetterViewObserver(LettersModeFragment fragment) {
      this.fragment = fragment;
   }
}
