package app.menu;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Six spans per row: three columns of 2 spans. The last two grid items sit between two one-span
 * spacers (at gridItemCount - 2 and gridItemCount + 1), so that the last row is centered.
 */
public class ThreeColumnSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int gridItemCount;

	public ThreeColumnSpanLookup(MenuManager manager, int gridItemCount) {
		this.gridItemCount = gridItemCount;
	}

	@Override
	public int getSpanSize(int position) {
		// With gridItemCount 8: positions 0 to 5 fill two rows, then the last row is spacer 6 (1),
		// items 7 and 8 (2 each) and spacer 9 (1), 6 spans in all.
		return position == gridItemCount - 2 || position == gridItemCount + 1 ? 1 : 2;
	}
}
