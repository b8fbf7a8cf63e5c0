package app.quiz.core.menu;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.dralerex.quiz.menu.MenuFragment;

import app.menu.MenuListItem;
import app.quiz.core.dialogs.ResetProgressDialog;

/**
 * Main menu row that asks, in a ResetProgressDialog, whether to reset the progress of the menu's
 * group.
 */
public class ResetProgressMenuItem extends MenuListItem {

	@Override
	public int getViewType() {
		// The row needs no binding, so only its view type matters.
		return 3;
	}

	@Override
	public void bindViewHolder(MenuListItem.MenuViewHolder holder, Context context, LifecycleOwner owner) {
		// Empty
	}

	@Override
	public boolean activate(MenuFragment fragment) {
		ResetProgressDialog dialog = new ResetProgressDialog();
		Bundle args = new Bundle();
		// The screen name is used as the group name; one that names no group makes the dialog
		// reset every mode.
		args.putString("group-name", fragment.getScreenName());
		dialog.setArguments(args);
		fragment.showDialog(dialog);
		// The menu stays as it is, so no reload is asked for.
		return false;
	}
}
