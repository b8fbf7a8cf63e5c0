package app.quiz.core.menu;

import androidx.recyclerview.widget.GridLayoutManager;

import app.menu.MenuManager;

/**
 * Twelve spans per row: two columns of 6 spans. The last grid item sits between two 3-span
 * spacers (at gridItemCount - 1 and gridItemCount + 1), and the items after the grid share one row
 * (4 spans each).
 */
public class CenteredTwoColumnSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int gridItemCount;

	public CenteredTwoColumnSpanLookup(MenuManager manager, int gridItemCount) {
		this.gridItemCount = gridItemCount;
	}

	@Override
	public int getSpanSize(int position) {
		// With gridItemCount 5: positions 0 to 3 take 6, 4 takes 3, 5 takes 6, 6 takes 3 (3 + 6 +
		// 3 = 12), and later ones take 4.
		if (position == gridItemCount - 1 || position == gridItemCount + 1) return 3;
		return position <= gridItemCount ? 6 : 4;
	}
}
