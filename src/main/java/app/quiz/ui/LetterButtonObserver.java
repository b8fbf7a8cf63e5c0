/*
 * Redraws the letter button at the tile's index. It stops responding while the tile is used or the
 * puzzle is done, and it shows no text while the tile is used.
 */
package app.quiz.ui;

import android.widget.Button;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.LettersModeFragment;

public final class LetterButtonObserver implements Observer<LettersModeState.LetterTile> {
   public final LettersModeFragment fragment;

   @Override
   public final void onChanged(LettersModeState.LetterTile tile) {
      // Assumes letterButtons has an entry for every tile index.
      Button button = fragment.letterButtons.get(tile.index);
      button.setClickable(!tile.used && !fragment.viewModel.done);
      button.setEnabled(!tile.used && !fragment.viewModel.done);
      button.setText(tile.used ? "" : tile.character);
   }

   public LetterButtonObserver(LettersModeFragment fragment) {
      this.fragment = fragment;
   }
}
