package app.menu;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Six spans per row: the grid items fill two columns (3 spans each) and the items after them
 * (reset progress and the two buttons) share one row (2 spans each).
 */
public class TwoColumnSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int gridItemCount;

	public TwoColumnSpanLookup(MenuManager manager, int gridItemCount) {
		this.gridItemCount = gridItemCount;
	}

	@Override
	public int getSpanSize(int position) {
		// With gridItemCount 4: positions 0 to 3 take 3 spans, two per row; positions 4, 5 and 6
		// take 2 each and share one row.
		return position < gridItemCount ? 3 : 2;
	}
}
