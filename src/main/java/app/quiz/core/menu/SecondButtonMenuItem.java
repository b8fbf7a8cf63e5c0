package app.quiz.core.menu;

import android.content.Context;

import com.dralerex.easypics.R;
import com.dralerex.quiz.menu.MenuFragment;

import app.menu.ButtonMenuItem;
import app.quiz.core.store.StoreDialog;

/**
 * Second button under the main menu: opens the store.
 */
public class SecondButtonMenuItem extends ButtonMenuItem {

	@Override
	public void bind(ButtonViewHolder holder, Context context) {
		holder.icon.setImageResource(R.drawable.icon_store);
		holder.name.setText(R.string.menu_store);
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		// Opened without the ad-free flag, so every product is listed and closing it does not
		// resume the consent flow.
		fragment.showDialog(StoreDialog.newInstance(false));
		// A dialog leaves the menu as it is, so no reload is asked for.
		return false;
	}
}
