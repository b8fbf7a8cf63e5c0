package app.quiz.ui;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.MatchModeFragment;

public final class CheckButtonObserver implements Observer {
   public final MatchModeFragment fragment;

   @Override
   public final void onChanged(Object value) {
      MatchModeFragment fragment = this.fragment;
      Boolean complete = (Boolean) value;
      // Fades in only when changing from hidden. Here 0 is View.VISIBLE and 4 is View.INVISIBLE,
      // and a done puzzle keeps it visible.
      if (complete && fragment.checkButton.getVisibility() != 0) {
         fragment.checkButton.setAlpha(0.0F);
         fragment.checkButton.animate().alpha(1.0F);
      }
      fragment.checkButton.setVisibility(!complete.booleanValue() && !fragment.viewModel.done ? 4 : 0);
   }

   public CheckButtonObserver(MatchModeFragment fragment) {
      this.fragment = fragment;
   }
}
