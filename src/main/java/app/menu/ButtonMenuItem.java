/*
 * Base for menu rows drawn as an icon plus a name, which subclasses fill in through bind. The
 * final bindViewHolder checks the holder type first, so a subclass only ever receives a
 * ButtonViewHolder.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.dralerex.easypics.R;

public abstract class ButtonMenuItem extends MenuListItem {

	@Override
	public int getViewType() {
		return 5;
	}

	@Override
	public final void bindViewHolder(MenuListItem.MenuViewHolder holder, Context context, LifecycleOwner owner) {
		if (!(holder instanceof ButtonViewHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		bind((ButtonViewHolder) holder, context);
	}

	public abstract void bind(ButtonViewHolder holder, Context context);

	public static class ButtonViewHolder extends MenuListItem.MenuViewHolder {
		public final ImageView icon;
		public final TextView name;

		public ButtonViewHolder(View itemView) {
			// Clicks register on the icon view only, not the whole row. If the layout has no
			// button_icon view, no click listener is set at all.
			super(itemView, itemView.findViewById(R.id.button_icon));
			icon = itemView.findViewById(R.id.button_icon);
			name = itemView.findViewById(R.id.button_name);
		}
	}
}
