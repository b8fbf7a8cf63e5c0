package app.menu;

import android.view.View;

/**
 * Holder of the reset-progress row (item_menu_reset_progress); the whole row is the click target
 * and its text and icon come from the layout.
 */
public class ResetProgressViewHolder extends MenuListItem.MenuViewHolder {

	/**
	 * The one-argument constructor makes the whole row clickable.
	 */
	public ResetProgressViewHolder(View itemView) {
		super(itemView);
	}
}
