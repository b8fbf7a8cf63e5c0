/*
 * A single shared divider row that binds nothing. Its activation does nothing and returns false,
 * so clicking it never asks the menu to reload.
 */
package app.menu;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.dralerex.quiz.menu.MenuFragment;

public class DividerMenuItem extends MenuListItem {
	public static final DividerMenuItem INSTANCE = new DividerMenuItem();

	@Override
	public int getViewType() {
		return 6;
	}

	@Override
	public void bindViewHolder(MenuListItem.MenuViewHolder holder, Context context, LifecycleOwner owner) {
		// Empty
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		// Empty
		return false;
	}
}
