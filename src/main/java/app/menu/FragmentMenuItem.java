/*
 * Menu row for a single game mode. Binding fills the icon and title from the mode's info and hides
 * any subtitle. Activation opens a screen chosen by the mode's class: simple modes open flashcards
 * and sorted-table modes open a table. Both screens get the mode's name under the "mode-name"
 * argument, from which they look the mode up again. Any other mode type is logged and opens
 * nothing. The holder accepts layouts whose name view is either a plain or a scalable text view.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.dralerex.easypics.R;
import com.dralerex.quiz.fragments.FlashcardsFragment;
import com.dralerex.quiz.fragments.TableFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.ScalableTextView;

import app.quiz.core.AppLog;
import app.progress.SimpleMode;
import app.progress.GameState;
import app.progress.ModeInfo;
import app.progress.SortedTableMode;

public class FragmentMenuItem extends MenuListItem {
	public final GameState<?> mode;

	public FragmentMenuItem(GameState<?> mode) {
		this.mode = mode;
	}

	@Override
	public int getViewType() {
		return 1;
	}

	@Override
	public void bindViewHolder(MenuListItem.MenuViewHolder holder, Context context, LifecycleOwner owner) {
		if (!(holder instanceof FragmentViewHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		final FragmentViewHolder fragmentHolder = (FragmentViewHolder) holder;
		ModeInfo info = mode.info;
		// The name and icon come from the info's title and icon resources.
		fragmentHolder.icon.setImageResource(info.iconRes);
		// Exactly one of the two name fields is non-null, as decided in the holder's constructor
		// by the name view's runtime class.
		if (fragmentHolder.plainName != null) {
			fragmentHolder.plainName.setText(info.titleRes);
		} else {
			fragmentHolder.scalableName.setText(info.titleRes);
		}
		// Layouts without a mode_subtitle view leave this field null.
		if (fragmentHolder.subtitle != null) {
			fragmentHolder.subtitle.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		final Fragment f;
		if (mode instanceof SimpleMode) {
			f = new FlashcardsFragment();
			Bundle b = new Bundle();
			b.putString("mode-name", mode.info.name);
			f.setArguments(b);
		} else if (mode instanceof SortedTableMode) {
			f = new TableFragment();
			Bundle b = new Bundle();
			b.putString("mode-name", mode.info.name);
			f.setArguments(b);
		} else {
			f = null;
		}

		// Returning false leaves the menu fragment's reload flag off, through the click listener.
		if (f == null) {
			AppLog.log("Unknown mode: %s", mode);
			return false;
		} else {
			return fragment.showFragment(f);
		}
	}

	public static class FragmentViewHolder extends MenuListItem.MenuViewHolder {
		public final ImageView icon;
		public final TextView plainName;
		public final ScalableTextView scalableName;
		public final ScalableTextView subtitle;

		public FragmentViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.mode_icon);
			View nameView = itemView.findViewById(R.id.mode_name);
			if (nameView instanceof ScalableTextView) {
				scalableName = (ScalableTextView) nameView;
				plainName = null;
			} else {
				scalableName = null;
				plainName = (TextView) nameView;
			}
			subtitle = itemView.findViewById(R.id.mode_subtitle);
		}
	}

}
