/*
 * Lays out its visible children in one horizontal row, shrinking all of them by one common ratio
 * when the row does not fit. onMeasure first measures each child at natural size and adds the
 * spacing. If the row is too wide or too tall on a constrained axis, it remeasures every child and
 * the gap at that ratio, keeping the results in contentWidth, contentHeight and itemSpacing.
 * onLayout reads those fields, so it relies on onMeasure having run, and places the row by
 * alignment and StringHelpers.scaledOffset.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.quiz.core.StyleableAttrIds;
import app.util.StringHelpers;

public class UniformLayout extends ViewGroup
{
	/**
	 * Written by onMeasure, read by onLayout: the row's total size including gaps, and the gap
	 * after scaling.
	 */
	public int contentWidth, contentHeight, itemSpacing;
	public int alignment;
	/**
	 * Gap from the attributes before scaling; itemSpacing is the gap actually used.
	 */
	public int configuredSpacing;

	public static class LayoutOptions
	{
		public int alignment = 0;
	}
	public UniformLayout(Context context, LayoutOptions options)
	{
		super(context);
		alignment = options.alignment;
		configuredSpacing = 0;
	}

	public UniformLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		alignment = 0;
		configuredSpacing = 0;
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrIds.uniformLayoutAttrs);

		alignment = ta.getInt(1, 0);
		configuredSpacing = ta.getDimensionPixelSize(0, 0);

		ta.recycle();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();

		int y = getPaddingTop();
		int height = b - t - getPaddingBottom();
		int x = getPaddingLeft();
		int width = r - l - getPaddingRight() - x;

		height -= y;
		// Only a row narrower than the space is shifted; a wider one starts at the left padding.
		if (contentWidth < width)
		{
			// 0 centers the children, 2 aligns them to the end, anything else keeps them at the start
			if (alignment == 0)
			{
				x += (width - contentWidth) / 2;
			}
			else if (alignment == 2)
			{
				x += width - contentWidth;
			}
		}
		if (contentHeight < height)
		{
			// Vertical placement is delegated to StringHelpers.scaledOffset using the available
			// height, content height, 2 and the top padding.
			y = StringHelpers.scaledOffset(height, contentHeight, 2, y);
		}
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			child.layout(x, y, x + cw, y + ch);
			x += cw + itemSpacing;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count = getChildCount(), visibleCount = 0;
		int width = 0, height = 0, state = 0;
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Unspecified specs give each child's natural size, from which the ratio is computed.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			visibleCount++;
			measureChild(child, childWidthSpec, childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
			state = combineMeasuredStates(state, child.getMeasuredState());
		}
		if (visibleCount > 1) width += configuredSpacing * (visibleCount - 1);
		float ratio = 1;
		// Only a constrained axis limits the size, and the positive-size checks avoid dividing by
		// zero; ratio never exceeds 1, so children are never enlarged.
		if (heightMode != MeasureSpec.UNSPECIFIED && height > 0)
		{
			ratio = Math.min(1, availableHeight / (float) height);
		}
		if (widthMode != MeasureSpec.UNSPECIFIED && width > 0)
		{
			ratio = Math.min(ratio, availableWidth / (float) width);
		}
		// Example: children 100 and 150 px wide and 50 px tall with a 10 px gap give a 260 px row;
		// with 208 by 100 available, ratio is 0.8, so the gap becomes 8, children 80 and 120 by
		// 40, and the row 208.
		if (ratio < 1)
		{
			itemSpacing = (int) (configuredSpacing * ratio);
			height = width = 0;
			state = 0;
			for (int i = 0; i < count; i++)
			{
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) continue;
				final int childW = (int) (child.getMeasuredWidth() * ratio);
				final int childH = (int) (child.getMeasuredHeight() * ratio);
				final int childSpecW = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY);
				final int childSpecH = MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY);
				width += childW;
				height = Math.max(height, childH);
				child.measure(childSpecW, childSpecH);
				state = combineMeasuredStates(state, child.getMeasuredState());
			}

			// Adds itemSpacing once for each gap that onLayout places between visible children.
			if (visibleCount > 1) width += itemSpacing * (visibleCount - 1);
		}
		else
		{
			itemSpacing = configuredSpacing;
		}
		contentWidth = width;
		contentHeight = height;

		// The children's combined state is passed for width and, shifted, for height, so a
		// too-small flag reaches the parent.
		setMeasuredDimension(resolveSizeAndState(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec, state),
				resolveSizeAndState(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec, state << MEASURED_HEIGHT_STATE_SHIFT));
	}
}
