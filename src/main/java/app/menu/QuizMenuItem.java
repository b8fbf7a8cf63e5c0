package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.dralerex.easypics.R;
import com.dralerex.quiz.fragments.QuizFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;

import app.quiz.QuizInfo;
import app.quiz.QuizSession;

/**
 * Menu row that opens the quiz screen of a quiz mode, with a star for its best progress.
 */
public class QuizMenuItem extends MenuListItem {
	public final QuizSession mode;

	public QuizMenuItem(QuizSession mode) {
		this.mode = mode;
	}

	@Override
	public int getViewType() {
		// The adapter must create a QuizViewHolder for this type, or bindViewHolder throws.
		return 2;
	}

	@Override
	public void bindViewHolder(MenuListItem.MenuViewHolder holder, Context context, LifecycleOwner owner) {
		if (!(holder instanceof QuizViewHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		final QuizViewHolder quizHolder = (QuizViewHolder) holder;
		QuizInfo info = mode.info;
		quizHolder.icon.setImageResource(info.iconRes);
		// plainName is null for the main menu layout, which uses scalableName instead.
		if (quizHolder.plainName != null) {
			quizHolder.plainName.setText(info.titleRes);
		} else {
			quizHolder.scalableName.setText(info.titleRes);
		}
		// Modes without a goal have nothing to complete, so they show no star.
		if (mode.hasGoal()) {
			// Set before the progress, so setProgress sees this mode's target.
			quizHolder.starProgress.maxProgress = mode.getTargetProgress();
			quizHolder.starProgress.setFillColor(ContextCompat.getColor(context, R.color.colorGold));
			// A reached goal shows a full star even when bestProgress is lower.
			quizHolder.starProgress.setProgress(mode.isGoalReached() ? mode.getTargetProgress() : mode.bestProgress);
			quizHolder.starProgress.setVisibility(View.VISIBLE);
		} else {
			quizHolder.starProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		// Opening the mode starts it: a lost or timed session starts over here.
		mode.checkStart();
		final Fragment f = new QuizFragment();
		Bundle b = new Bundle();
		// The quiz screen gets the mode by name, not as an object.
		b.putString("quiz-mode-name", mode.info.name);
		f.setArguments(b);
		// The result of showFragment is returned as this item's click result.
		return fragment.showFragment(f);
	}

	public static class QuizViewHolder extends MenuListItem.MenuViewHolder {
		public final ImageView icon;
		public final TextView plainName;
		public final ScalableTextView scalableName;
		public final StarProgress starProgress;

		/**
		 * The main menu layout (item_main_menu_quiz) names the mode with a ScalableTextView, the
		 * list layout (item_menu_quiz) with a TextView.
		 */
		public QuizViewHolder(View itemView, boolean isMainMenu) {
			super(itemView);
			icon = itemView.findViewById(R.id.mode_icon);
			if (isMainMenu) {
				scalableName = itemView.findViewById(R.id.mode_name);
				plainName = null;
			} else {
				scalableName = null;
				plainName = itemView.findViewById(R.id.mode_name);
			}
			// Both layouts have the star view.
			starProgress = itemView.findViewById(R.id.mode_star_progress);
		}
	}
}
