/*
 * Shows a horizontal strip of tab titles for a ViewPager2, with an indicator bar under the current
 * tab. TabsAdapter reads titles from the PagerTableFragment behind the provider and marks the tab
 * at selectedTab as selected, and clicking a tab moves the pager. updateIndicator takes a page
 * position and fractional offset, moves the selection once the offset passes half, sizes the bar
 * by interpolating neighbouring tab widths and scrolls the strip to keep the bar centred. onDraw
 * then paints the bar. A call made before the view has a width is stored and replayed after the
 * next layout.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.quiz.core.StyleableAttrIds;
import app.quiz.QuizEntry;
import app.quiz.ui.PagerTableFragment;

import java.util.Objects;

public class TabsView extends RecyclerView
{
	public final LinearLayoutManager layoutManager;
	public int tabBackgroundRes;
	public int textAppearanceRes;
	public int selectedTextColor;
	public boolean hasSelectedTextColor;
	public int paddingStart, paddingEnd, paddingTop, paddingBottom;
	/**
	 * Tab shown as selected; it becomes position + 1 once the offset passed to updateIndicator
	 * exceeds 0.5.
	 */
	public int selectedTab;
	/**
	 * onDraw finds the view of this tab and places the bar relative to its left edge.
	 */
	public int currentPosition;
	/**
	 * Set when updateIndicator runs before the view has a width; onLayout then replays
	 * pendingPosition and pendingOffset.
	 */
	public boolean pendingScroll;
	public int pendingPosition;
	public float pendingOffset;
	public final Paint indicatorPaint = new Paint();
	public int fixedTabCount;
	public int indicatorHeight;
	public int maxLines;
	/**
	 * indicatorWidth and indicatorOffset are in pixels, the offset measured from the left of the
	 * tab at currentPosition.
	 */
	public float indicatorWidth;
	public float indicatorOffset;
	public interface TabsProvider
	{

	}
	public class TabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public final TabsProvider provider;
		public TabsAdapter(TabsProvider provider)
		{
			this.provider = provider;
		}

		@Override
		public int getItemCount()
		{
			// The provider must be a PagerTableFragment.TabPagerAdapter; any other TabsProvider
			// fails with a ClassCastException here and in onBindViewHolder.
			return ((PagerTableFragment.TabPagerAdapter) provider).getItemCount();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			TextView tv = new AppCompatTextView(parent.getContext(), null);
			tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (textAppearanceRes != 0)
			{
				tv.setTextAppearance(parent.getContext(), textAppearanceRes);
			}
			if (hasSelectedTextColor)
			{
				// The text appearance is applied first, so its colour becomes the unselected
				// colour in the state list.
				tv.setTextColor(createTextColorStateList(tv.getCurrentTextColor(), selectedTextColor));
			}
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
			tv.setMaxLines(maxLines);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			if (fixedTabCount > 0)
			{
				// Fixed-count tabs share the parent width equally, e.g. 360 px across 3 tabs gives
				// each exactly 120 px, and longer titles are ellipsized.
				int tabWidth = parent.getMeasuredWidth() / fixedTabCount;
				tv.setMaxWidth(tabWidth);
				tv.setMinWidth(tabWidth);
			}
			if (tabBackgroundRes != 0)
			{
				tv.setBackgroundResource(tabBackgroundRes);
			}
			return new TabViewHolder(tv);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			TabViewHolder vh = (TabViewHolder) holder;
			PagerTableFragment.TabPagerAdapter tabAdapter = (PagerTableFragment.TabPagerAdapter) provider;
			PagerTableFragment fragment = tabAdapter.fragment;
			QuizEntry entry = fragment.getItem(position);
			CharSequence title;
			if (entry == null)
			{
				title = String.valueOf(position);
			}
			else
			{
				// A null data source throws here before the title is read.
				Objects.requireNonNull(tabAdapter.fragment.mode.getDataSource());
				title = entry.getText(tabAdapter.fragment.requireContext(), "name", null);
				// untitled entries fall back to their index
				if (title.length() == 0)
				{
					title = Integer.toString(position);
				}
			}
			vh.titleView.setText(title);
			// The selected state picks the selected colour from the state list built in
			// onCreateViewHolder.
			vh.titleView.setSelected(position == selectedTab);
		}
		public class TabViewHolder extends ViewHolder implements View.OnClickListener
		{
			public final TextView titleView;

			public TabViewHolder(TextView titleView)
			{
				super(titleView);
				this.titleView = titleView;
				this.titleView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v)
			{
				if (viewPager == null)
					return;

				int position = getAdapterPosition();
				// -1 means the holder has no adapter position
				if (position != RecyclerView.NO_POSITION)
				{
					viewPager.setCurrentItem(position, true);
				}
			}
		}
	}
	public ViewPager2 viewPager;
	public TabsView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrIds.tabsViewAttrs, 0, com.dralerex.easypics.R.style.TabsViewStyle);

		fixedTabCount = ta.getInt(1, 0);
		indicatorHeight = ta.getDimensionPixelSize(3, 0);
		indicatorPaint.setColor(ta.getColor(2, 0));
		maxLines = ta.getInt(4, 1);

		textAppearanceRes = ta.getResourceId(11, 0);

		// One padding value applies to every side, then each side may override it.
		paddingStart = paddingEnd = paddingTop = paddingBottom = ta.getDimensionPixelSize(5, 0);
		paddingStart = ta.getDimensionPixelSize(8, paddingStart);
		paddingEnd = ta.getDimensionPixelSize(7, paddingEnd);
		paddingTop = ta.getDimensionPixelSize(9, paddingTop);
		paddingBottom = ta.getDimensionPixelSize(6, paddingBottom);

		tabBackgroundRes = ta.getResourceId(0, 0);

		if (ta.hasValue(10))
		{
			selectedTextColor = ta.getColor(10, 0);
			hasSelectedTextColor = true;
		}
		selectedTab = 0;
		currentPosition = 0;
		pendingScroll = false;
		ta.recycle();

		layoutManager = new LinearLayoutManager(getContext());
		// horizontal orientation
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		setLayoutManager(layoutManager);

		// With no item animator, notifyItemChanged rebinds tabs without a change animation.
		setItemAnimator(null);
	}

	public static ColorStateList createTextColorStateList(int defaultColor, int selectedColor) {
		int[][] states = new int[2][];
		int[] colors = new int[2];
		// The selected state comes first because a ColorStateList uses the first matching entry
		// and the empty set matches any state.
		states[0] = ViewGroup.SELECTED_STATE_SET;
		colors[0] = selectedColor;
		states[1] = ViewGroup.EMPTY_STATE_SET;
		colors[1] = defaultColor;
		return new ColorStateList(states, colors);
	}
	public void setTabsProvider(TabsProvider provider)
	{
		setAdapter(new TabsAdapter(provider));
	}
	public void setViewPager(ViewPager2 pager)
	{
		viewPager = pager;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (indicatorHeight <= 0) return;
		View currentView = layoutManager.findViewByPosition(currentPosition);
		if (currentView == null) return;
		// Until a width has been computed, the bar covers the whole current tab.
		if (indicatorWidth <= 0)
		{
			indicatorWidth = currentView.getWidth();
			indicatorOffset = 0;
		}
		float left = currentView.getLeft();
		canvas.drawRect(left + indicatorOffset, getHeight() - indicatorHeight, left + indicatorOffset + indicatorWidth, getHeight(), indicatorPaint);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (pendingScroll)
		{
			int position = pendingPosition;
			float offset = pendingOffset;
			// The values are copied and the flag cleared before posting, so the posted update runs
			// after this layout pass with the values it was given.
			pendingScroll = false;
			post(() -> updateIndicator(position, offset));
		}
	}

	public void updateIndicator(int position, float positionOffset)
	{
		currentPosition = position;
		int scrollSelectedTab = position;
		// E.g. position 2 with offset 0.6 selects tab 3.
		if (positionOffset > 0.5f) scrollSelectedTab++;
		if (selectedTab != scrollSelectedTab)
		{
			int oldSelectedTab = selectedTab;
			selectedTab = scrollSelectedTab;
			/*
			 * Redraw old tab and move selection to new tab
			 * */
			Adapter adapter = getAdapter();
			if (adapter != null)
			{
				// Both tabs are rebound so onBindViewHolder updates their selected state.
				adapter.notifyItemChanged(oldSelectedTab);
				adapter.notifyItemChanged(selectedTab);
			}
		}

		int width = getMeasuredWidth();
		if (width <= 0)
		{
			pendingScroll = true;
			pendingPosition = position;
			pendingOffset = positionOffset;
			return;
		}

		pendingScroll = false;
		float halfWidth = width * .5f;
		View currentTab = layoutManager.findViewByPosition(position);
		View nextTab = layoutManager.findViewByPosition(position + 1);
		int scrollX;
		if (currentTab != null && nextTab != null)
		{
			int currentSize = currentTab.getMeasuredWidth();
			int nextSize = nextTab.getMeasuredWidth();
			// With a 400 px strip, current tab 100 px, next 140 px and offset 0.25: indicatorWidth
			// 110, indicatorOffset 25, scrollX 120, so the bar spans 145 to 255 and its centre
			// sits at 200, the middle of the strip.
			indicatorWidth = currentSize + (nextSize - currentSize) * positionOffset;
			indicatorOffset = currentSize * positionOffset;
			scrollX = (int) (halfWidth - currentSize * .5f - (currentSize + nextSize) * .5f * positionOffset);
		}
		else if (fixedTabCount > 0)
		{
			// When a neighbouring tab has no view, fixed-count strips take every tab as width /
			// fixedTabCount, divided as integers before becoming float.
			float tabSize = width / fixedTabCount;
			indicatorWidth = tabSize;
			indicatorOffset = tabSize * positionOffset;
			scrollX = (int) (halfWidth - tabSize * (1 + positionOffset) * .5f);
		}
		else if (currentTab == null && nextTab == null)
		{
			// With neither tab laid out there is nothing to measure; a zero width makes onDraw
			// fall back to the full tab width if the view appears.
			indicatorWidth = 0;
			indicatorOffset = 0;
			scrollX = 0;
		}
		else
		{
			// Only one of the two tabs is laid out, and its width is used for both.
			int size = currentTab != null ? currentTab.getMeasuredWidth() : nextTab.getMeasuredWidth();
			indicatorWidth = size;
			indicatorOffset = size * positionOffset;
			scrollX = (int) (halfWidth - size * (1 + positionOffset) * .5f);
		}
		/*
		 * Scroll to position, moving tab to center
		 * */
		stopScroll();
		// This puts the current tab's left edge scrollX pixels from the strip's start; the
		// stopScroll above halts any running scroll that would move it afterwards.
		layoutManager.scrollToPositionWithOffset(position, scrollX);

		if (indicatorHeight > 0) invalidate();
	}
}
