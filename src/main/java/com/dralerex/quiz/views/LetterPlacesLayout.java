package com.dralerex.quiz.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the letter places and labels of an answer in centred rows. Children of kind 0 are the
 * parts of a word, kind 3 ends a row, and any other kind is a gap of its own width where a row may
 * wrap, so a word moves to the next row as a whole unless it is wider than a row by itself.
 */
public class LetterPlacesLayout extends ViewGroup
{
	/**
	 * Filled by onMeasure and read by onLayout through each child's row index, so the two must
	 * come from the same pass.
	 */
	public final List<int[]> rows = new ArrayList<>(); // width, height of each row

	public LetterPlacesLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static class PlaceLayoutParams extends ViewGroup.LayoutParams
	{
		// 0 for a part of a word, 3 for a line break, anything else for a gap
		public int kind;
		// Where onMeasure put the child
		public int row, x;

		/**
		 * A height of MATCH_PARENT makes the child as tall as the tallest other child.
		 */
		public PlaceLayoutParams(int width, int height, int kind)
		{
			super(width, height);
			this.kind = kind;
		}
	}

	@Override
	public PlaceLayoutParams generateDefaultLayoutParams()
	{
		// By default a child is a part of a word, as tall as the tallest fixed-height child.
		return new PlaceLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		return p instanceof PlaceLayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		// Converted params always become kind 0, a part of a word.
		return new PlaceLayoutParams(p.width, p.height, 0);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int padX = getPaddingLeft() + getPaddingRight();
		// Without a width limit, rows end only at kind 3 children.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ?
				Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - padX;
		int count = getChildCount();

		// Children with a fixed height first, then those as tall as the tallest of them
		int tallest = 0;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || child.getLayoutParams().height == LayoutParams.MATCH_PARENT) continue;
			// Unbounded height gives each fixed child its natural height, which sets the height of
			// MATCH_PARENT ones.
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// If every child is MATCH_PARENT, tallest stays 0 and they are measured 0 high.
			if (child.getVisibility() == GONE || lp.height != LayoutParams.MATCH_PARENT) continue;
			child.measure(getChildMeasureSpec(widthMeasureSpec, padX, lp.width),
					MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY));
		}

		// Fill the rows word by word
		rows.clear();
		int rowWidth = 0, rowHeight = 0, gap = 0, width = 0, height = 0;
		boolean inWord = false, lineBreak = false;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			PlaceLayoutParams lp = (PlaceLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			if (lp.kind != 0)
			{
				// A gap counts only between two words of one row
				lp.row = rows.size();
				// A gap sits at the current row end; if the next word wraps it stays past the end
				// of the earlier row and its width is not counted there. Gaps in a row add up and
				// share one x.
				lp.x = rowWidth;
				gap += w;
				// A break at the very start, or a second one in a row, makes no empty row, since
				// wrapping needs rowWidth > 0.
				lineBreak |= lp.kind == 3;
				inWord = false;
				continue;
			}
			boolean wrap;
			if (!inWord)
			{
				int wordWidth = 0;
				// Looks ahead over the whole word, skipping GONE parts, up to the next non-zero
				// kind.
				for (int j = i; j < count; j++)
				{
					View part = getChildAt(j);
					if (part.getVisibility() == GONE) continue;
					if (((PlaceLayoutParams) part.getLayoutParams()).kind != 0) break;
					wordWidth += part.getMeasuredWidth();
				}
				// Example: maxWidth 300, rowWidth 200, gap 20, word 90: 310 > 300, so the word
				// wraps and the gap is dropped.
				wrap = rowWidth > 0 && (lineBreak || rowWidth + gap + wordWidth > maxWidth);
				if (!wrap && rowWidth > 0) rowWidth += gap;
				gap = 0;
				lineBreak = false;
				inWord = true;
			}
			else
			{
				// A word wider than a row is split where it overflows
				wrap = rowWidth > 0 && rowWidth + w > maxWidth;
			}
			if (wrap)
			{
				rows.add(new int[]{rowWidth, rowHeight});
				width = Math.max(width, rowWidth);
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			lp.row = rows.size();
			lp.x = rowWidth;
			rowWidth += w;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The last row is always added; with no visible children rows holds one entry of 0, 0.
		rows.add(new int[]{rowWidth, rowHeight});
		width = Math.max(width, rowWidth);
		height += rowHeight;

		setMeasuredDimension(
				resolveSize(width + padX, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		int[] rowTops = new int[rows.size()];
		int y = getPaddingTop();
		for (int i = 0; i < rows.size(); i++)
		{
			rowTops[i] = y;
			y += rows.get(i)[1];
		}
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			PlaceLayoutParams lp = (PlaceLayoutParams) child.getLayoutParams();
			int[] row = rows.get(lp.row);
			// Each row is centred, and each child centred in its row's height
			int x = getPaddingLeft() + (innerWidth - row[0]) / 2 + lp.x;
			int top = rowTops[lp.row] + (row[1] - child.getMeasuredHeight()) / 2;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
