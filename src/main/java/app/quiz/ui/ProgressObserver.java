/*
 * Pushes each observed progress value into the quiz fragment's progress bar, and skips the update
 * while the fragment holds no bar.
 */
package app.quiz.ui;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class ProgressObserver implements Observer<Integer> {
	public final QuizFragment fragment;

	public ProgressObserver(QuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Integer progress) {
		ProgressBar progressBar = fragment.progressBar;
		if (progressBar != null) {
			progressBar.setProgress(progress.intValue());
		}
	}
}
