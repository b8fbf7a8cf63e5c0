/*
 * A menu button that shows the settings icon and label; activating it opens the settings screen
 * through the menu fragment and returns whatever showFragment reports.
 */
package app.quiz.core.menu;

import android.content.Context;

import com.dralerex.easypics.R;
import com.dralerex.quiz.menu.MenuFragment;

import app.menu.ButtonMenuItem;
import app.quiz.ui.SettingsFragment;

/**
 * First button under the main menu: opens the settings.
 */
public class FirstButtonMenuItem extends ButtonMenuItem {

	@Override
	public void bind(ButtonViewHolder holder, Context context) {
		holder.icon.setImageResource(R.drawable.icon_settings);
		holder.name.setText(R.string.Settings);
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		return fragment.showFragment(new SettingsFragment());
	}
}
