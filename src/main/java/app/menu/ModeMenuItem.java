/*
 * Menu row for a group of modes. It shows the group's title and icon, a "completed / total" count
 * formatted in the app's chosen locale, and a gold star bar with the same numbers. Activating it
 * opens a new menu fragment for the group. If counting the group throws, the error is logged and
 * the count text is cleared, and the star bar keeps its earlier state.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.dralerex.easypics.R;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;

import java.util.Locale;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.progress.ModeFactory;
import app.progress.ModeGroup;

public class ModeMenuItem extends MenuListItem {
	public final ModeGroup group;

	public ModeMenuItem(ModeGroup group) {
		this.group = group;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public void bindViewHolder(MenuListItem.MenuViewHolder holder, Context context, LifecycleOwner owner) {
		if (!(holder instanceof ModeViewHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		final ModeViewHolder modeHolder = (ModeViewHolder) holder;
		modeHolder.name.setText(group.titleRes);
		modeHolder.icon.setImageResource(group.iconRes);
		try {
			final ModeGroup.ModeCounts counts = ModeFactory.countGroup(group);
			final Locale locale = AppConfig.getLanguageManager().getLocale();
			// For a group with 3 of 10 modes completed this gives "3 / 10"; the locale decides the
			// digit forms.
			final String progress = String.format(locale, "%d / %d", counts.completed, counts.count);
			modeHolder.progressText.setText(progress);

			StarProgress starProgress = modeHolder.starProgress;
			// The maximum is set before setProgress is called, so the new progress is applied
			// against this group's count.
			starProgress.maxProgress = counts.count;
			starProgress.setFillColor(ContextCompat.getColor(context, R.color.colorGold));
			starProgress.setProgress(counts.completed);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.log("Error: " + e.getMessage());
			modeHolder.progressText.setText("");
		}
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		// The result of showFragment becomes the menu's reload flag through the click listener.
		return fragment.showFragment(MenuFragment.newInstance(group));
	}

	public static class ModeViewHolder extends MenuListItem.MenuViewHolder {
		public final ImageView icon;
		public final ScalableTextView name;
		public final Label progressText;
		public final StarProgress starProgress;

		public ModeViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.mode_icon);
			name = itemView.findViewById(R.id.mode_name);
			final ViewGroup groupLayout = itemView.findViewById(R.id.group_progress_layout);
			progressText = groupLayout.findViewById(R.id.group_progress);
			starProgress = groupLayout.findViewById(R.id.group_star_progress);
		}
	}
}
