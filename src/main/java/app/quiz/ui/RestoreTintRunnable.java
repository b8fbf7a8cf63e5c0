/*
 * End action for the wrong-letter flash: puts the fragment's normal letter-button tint back on the
 * view the runnable was created with.
 */
package app.quiz.ui;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.dralerex.quiz.fragments.LettersModeFragment;

public final class RestoreTintRunnable implements Runnable {
   public final LettersModeFragment fragment;
   public final View view;

   @Override
   public final void run() {
      // The tint is read from the fragment when the runnable runs, not when it is created.
      ViewCompat.setBackgroundTintList(this.view, fragment.letterButtonTint);
   }

   public RestoreTintRunnable(LettersModeFragment fragment, View view) {
      this.fragment = fragment;
      this.view = view;
   }
}
