package com.dralerex.quiz.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal row of slots. A child's bound (a percentage of the row's width, 0 for none) caps
 * its slot; children that expand, or that match the parent's width, share the width the others
 * leave, and each child is placed in its slot by its gravity.
 */
public class BoundedLinearLayout extends ViewGroup
{
	/**	Settings for a row built in code: gap between slots, padding on every side and gravity of the row.	*/
	public static class LayoutOptions
	{
		public final int spacing;
		/**
		 * Read once in the constructor and applied to all four sides; changing it afterwards has
		 * no effect on a built row.
		 */
		public int padding;
		public int gravity = Gravity.START;

		public LayoutOptions(int spacing)
		{
			this.spacing = spacing;
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		/**	Largest share of the row's width, in percent; 0 means no bound.	*/
		public final int bound;
		/**
		 * Default centres the child in its slot on both axes.
		 */
		public int gravity = Gravity.CENTER;
		public boolean expand;
		/**	Width of the child's slot, set while measuring.	*/
		public int slotWidth;

		public LayoutParams(int width, int height, int bound)
		{
			super(width, height);
			this.bound = bound;
		}
	}

	public final int spacing;
	public final int gravity;

	public BoundedLinearLayout(Context context, LayoutOptions options)
	{
		super(context);
		spacing = options.spacing;
		gravity = options.gravity;
		setPadding(options.padding, options.padding, options.padding, options.padding);
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		return p instanceof LayoutParams;
	}

	@Override
	public LayoutParams generateDefaultLayoutParams()
	{
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
	}

	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		// Converted params keep width and height only: no bound, no expand, centred.
		return new LayoutParams(p.width, p.height, 0);
	}

	public final boolean isFlexible(LayoutParams lp)
	{
		return lp.expand || lp.width == LayoutParams.MATCH_PARENT;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count = getChildCount(), visible = 0, flexible = 0;
		// Can be 0 or negative under a small or UNSPECIFIED spec; measureSlot clamps each slot to
		// 0.
		int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int used = 0, height = 0;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			visible++;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (isFlexible(lp))
			{
				flexible++;
				continue;
			}
			// Fixed children are measured first so the width left for flexible ones is known.
			lp.slotWidth = measureSlot(child, lp, widthMeasureSpec, heightMeasureSpec, cap(lp, available));
			used += lp.slotWidth;
		}
		// Spacing goes only between visible children: three children with spacing 8 add 16.
		if (visible > 1) used += spacing * (visible - 1);
		// The flexible children share what is left, each within its own bound.
		int share = flexible > 0 ? Math.max(0, available - used) / flexible : 0;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (isFlexible(lp))
			{
				lp.slotWidth = Math.min(share, cap(lp, available));
				measureSlot(child, lp, widthMeasureSpec, heightMeasureSpec, lp.slotWidth);
				used += lp.slotWidth;
			}
			// Row height is the tallest visible child, counting flexible ones measured just above.
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(used + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/**	Largest slot a child may take.	*/
	public final int cap(LayoutParams lp, int available)
	{
		// Integer percent, truncated: available 403 with bound 25 gives 100.
		return lp.bound > 0 ? available * lp.bound / 100 : available;
	}

	/**	Measures a child for a slot at most maxWidth wide and returns the slot's width.	*/
	public final int measureSlot(View child, LayoutParams lp, int widthMeasureSpec, int heightMeasureSpec, int maxWidth)
	{
		maxWidth = Math.max(0, maxWidth);
		int widthSpec;
		// A fixed width is honoured only up to the slot; MATCH_PARENT fills it; WRAP_CONTENT may
		// be narrower.
		if (lp.width >= 0)
			widthSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.width, maxWidth), MeasureSpec.EXACTLY);
		else if (lp.width == LayoutParams.MATCH_PARENT)
			widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
		else
			widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);
		// A flexible child always takes its whole slot; others take their measured width.
		return isFlexible(lp) ? maxWidth : child.getMeasuredWidth();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount(), used = 0, visible = 0;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			// Relies on slotWidth from the last measure pass; children added since then may still
			// hold 0.
			used += ((LayoutParams) child.getLayoutParams()).slotWidth;
			visible++;
		}
		if (visible > 1) used += spacing * (visible - 1);
		int top = getPaddingTop(), bottom = b - t - getPaddingBottom();
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = getPaddingLeft();
		// The row of slots is placed by the layout's own gravity when it is narrower than the view.
		int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		// Only spare width is shifted; a row wider than the view starts at the left padding and
		// runs past the right edge.
		if (horizontal == Gravity.CENTER_HORIZONTAL) x += Math.max(0, width - used) / 2;
		else if (horizontal == Gravity.RIGHT) x += Math.max(0, width - used);
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			int left = x, y = top;
			int childGravity = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection());
			switch (childGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
			{
				// A child wider than its slot gets a negative offset and overlaps its neighbours;
				// any other horizontal gravity keeps it at the slot's left.
				case Gravity.CENTER_HORIZONTAL: left += (lp.slotWidth - cw) / 2; break;
				case Gravity.RIGHT: left += lp.slotWidth - cw; break;
			}
			switch (childGravity & Gravity.VERTICAL_GRAVITY_MASK)
			{
				// Vertical centring uses the whole inner height, not the row's measured height.
				case Gravity.CENTER_VERTICAL: y += (bottom - top - ch) / 2; break;
				case Gravity.BOTTOM: y = bottom - ch; break;
			}
			child.layout(left, y, left + cw, y + ch);
			// Advance by the slot, not the child, so slots stay evenly spaced whatever the
			// children's widths.
			x += lp.slotWidth + spacing;
		}
	}
}
