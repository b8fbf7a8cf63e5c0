package app.menu;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * App-wide menu holder (kept in AppConfig.menuManager); MenuFragment builds a MenuLayout per screen.
 */
public class MenuManager {

	/**
	 * The items of one menu screen with the grid's span count and span lookup (null for equal
	 * spans).
	 */
	public static class MenuLayout {
		/**
		 * Both span lookups in this package assume six spans per row.
		 */
		public final int spanCount;
		/**
		 * Adapter order: span lookups index these by position.
		 */
		public final List<MenuListItem> items;
		public final GridLayoutManager.SpanSizeLookup spanLookup;

		public MenuLayout(int spanCount, List<MenuListItem> items, GridLayoutManager.SpanSizeLookup spanLookup) {
			this.spanCount = spanCount;
			this.items = items;
			this.spanLookup = spanLookup;
		}
	}
}
