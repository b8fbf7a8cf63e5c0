package app.quiz.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

/**
 * Syncs the row of heart icons with the observed count of lives.
 */
public final class LivesObserver implements Observer<Integer> {
	public final QuizFragment fragment;

	public LivesObserver(QuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Integer value) {
		// E.g. lastHearts 3 and a value of 1: children 1 and 2 animate out; going back to 3
		// restores them.
		int heartCount = value;
		if (fragment.heartsLayout != null) {
			// Icons that came back get the normal drawable and size
			for (int index = fragment.lastHearts; index < heartCount; index++) {
				View heart = fragment.heartsLayout.getChildAt(index);
				if (heart instanceof ImageView) {
					// Cancelling stops a running shrink from undoing the restored size.
					heart.animate().cancel();
					heart.setScaleX(1.0F);
					heart.setScaleY(1.0F);
					((ImageView) heart).setImageDrawable(fragment.heartDrawable);
				}
			}
			// Icons that were lost get a short scale animation
			for (int index = heartCount; index < fragment.lastHearts; index++) {
				View heart = fragment.heartsLayout.getChildAt(index);
				if (heart instanceof ImageView) {
					// All lost hearts start at once, with no stagger; AnimateScaleRunnable runs
					// when the 200 ms grow ends.
					heart.animate().scaleX(1.2F).scaleY(1.2F).setDuration(200L)
							.withEndAction(new AnimateScaleRunnable(fragment, heart));
				}
			}
		}
		// Stored even without a layout, so the next update compares against the latest count.
		fragment.lastHearts = heartCount;
	}
}
