package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

public final class ViewFocusRunnable implements Runnable {
   public final LettersModeFragment fragment;
   public final View view;

   @Override
   public final void run() {
      LettersModeFragment fragment = this.fragment;
      // Restores the fragment's default tint, undoing the error tint that LetterClickListener
      // applied.
      b.h.j.r.m(this.view, fragment.defaultTint);
   }

   public ViewFocusRunnable(LettersModeFragment fragment, View view) {
      this.fragment = fragment;
      this.view = view;
   }
}
