/*
 * Debounced click handler shared by menu rows. It finds the clicked item by the holder's adapter
 * position in the host menu fragment's layout and calls that item's activate. It stores the result
 * as the fragment's reload flag and plays the button sound.
 */
package app.menu;

import android.view.View;

import com.dralerex.easypics.R;
import com.dralerex.quiz.menu.MenuFragment;

import app.quiz.core.SoundManager;

import butterknife.internal.DebouncingOnClickListener;

public class ViewHolderClickListener extends DebouncingOnClickListener {
	public final MenuListItem.MenuViewHolder holder;

	public ViewHolderClickListener(MenuListItem.MenuViewHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void doClick(View v) {
		final int pos = holder.getAdapterPosition();
		if (pos < 0) {
			return;
		}
		final MenuListItem.MenuHost host = holder.host;
		if (host == null) {
			return;
		}

		final MenuFragment fragment = (MenuFragment) host;
		final MenuManager.MenuLayout layout = fragment.layout;
		// Clicks are ignored while the reload flag is set or no layout exists.
		if (fragment.shouldReload || layout == null) {
			return;
		}

		if (pos >= 0 && pos < layout.items.size()) {
			final MenuListItem action = layout.items.get(pos);
			boolean reload = action.activate(fragment);
			fragment.shouldReload = reload;
			SoundManager.playSound(R.raw.button);
		}
	}
}
