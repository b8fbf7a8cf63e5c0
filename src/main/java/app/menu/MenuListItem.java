/*
 * Base for every menu list row: each item reports a view type, binds its data into a matching
 * MenuViewHolder and handles its own click through activate. Holders attach a
 * ViewHolderClickListener, which maps the clicked adapter position back to an item and calls
 * activate. The result of activate becomes the menu fragment's reload flag.
 */
package app.menu;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.quiz.menu.MenuFragment;

public abstract class MenuListItem {

	public abstract int getViewType();

	public abstract void bindViewHolder(MenuViewHolder holder, Context context, LifecycleOwner owner);

	/**
	 * Click action
	 */
	public abstract boolean activate(MenuFragment fragment);

	public static class MenuViewHolder extends RecyclerView.ViewHolder {
		public MenuHost host;

		public MenuViewHolder(View itemView) {
			super(itemView);
			final ViewHolderClickListener listener = new ViewHolderClickListener(this);
			itemView.setOnClickListener(listener);
		}

		public MenuViewHolder(View itemView, View clickTarget) {
			super(itemView);
			// A null click target leaves the holder with no click handling.
			if (clickTarget != null) {
				final ViewHolderClickListener listener = new ViewHolderClickListener(this);
				clickTarget.setOnClickListener(listener);
			}
		}

		/**
		 * Clears referenced objects.
		 */
		public void unbind() {}
	}

	public interface MenuHost {}
}
