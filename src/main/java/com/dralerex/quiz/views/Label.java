package com.dralerex.quiz.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A ScalableTextView that may show an icon on either side of its text, and that can reserve the
 * width of a sample text so that it keeps its size while the text changes.
 */
public class Label extends ScalableTextView
{
	/**	Settings for a label built in code.	*/
	public static class Options
	{
		public final String text;
		public float minTextSize = 5, maxTextSize = 50;
		public int textColor = Color.BLACK;
		public String sampleText;
		public Drawable leftIcon, rightIcon;
		public int iconPadding;
		public int gravity = Gravity.CENTER;

		public Options(String text)
		{
			this.text = text;
		}
	}

	/**
	 * Read on every measure and draw; the width they add depends on padding being taken through
	 * the overridden getters.
	 */
	public Drawable leftIcon, rightIcon;
	public int iconPadding;
	public String sampleText;

	public Label(Context context)
	{
		super(context);
	}

	public Label(Context context, AttributeSet attributes)
	{
		super(context, attributes);
	}

	public Label(Context context, Options options)
	{
		super(context);
		leftIcon = options.leftIcon;
		rightIcon = options.rightIcon;
		iconPadding = options.iconPadding;
		sampleText = options.sampleText;
		setMaxFontSize(options.maxTextSize);
		setMinFontSize(options.minTextSize);
		setTextColor(options.textColor);
		setGravity(options.gravity);
		setText(options.text);
	}

	/**	Room taken by an icon and its padding beside the text.	*/
	public final int iconSpace(Drawable icon)
	{
		// Example: a 24 px icon with iconPadding 8 takes 32 px.
		return icon == null ? 0 : icon.getIntrinsicWidth() + iconPadding;
	}

	/**	The icons sit inside the padding, so the text is measured and drawn between them.	*/
	@Override
	public int getPaddingLeft()
	{
		return super.getPaddingLeft() + iconSpace(leftIcon);
	}

	@Override
	public int getPaddingRight()
	{
		return super.getPaddingRight() + iconSpace(rightIcon);
	}

	@Override
	public void onMeasure(int wMeasureSpec, int hMeasureSpec)
	{
		super.onMeasure(wMeasureSpec, hMeasureSpec);
		// Only when the parent leaves the width open; an EXACTLY width is kept as given.
		if (sampleText != null && MeasureSpec.getMode(wMeasureSpec) != MeasureSpec.EXACTLY)
		{
			// Wide enough for the sample text at the largest font size, as far as the parent allows.
			int sampleWidth = (int) Math.ceil(measurePaint.measureText(sampleText)) + getPaddingLeft() + getPaddingRight();
			int width = Math.max(getMeasuredWidth(), sampleWidth);
			// resolveSize keeps the sample width within an AT_MOST limit.
			setMeasuredDimension(resolveSize(width, wMeasureSpec), getMeasuredHeight());
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The raw padding places icons inside the plain padding, outside the text area widened by
		// iconSpace.
		int top = super.getPaddingTop(), bottom = getHeight() - super.getPaddingBottom();
		if (leftIcon != null)
		{
			int left = super.getPaddingLeft();
			drawIcon(canvas, leftIcon, left, top, bottom);
		}
		if (rightIcon != null)
		{
			// Placed by intrinsic width; if drawIcon shrinks the icon, the gap appears on its
			// right.
			int left = getWidth() - super.getPaddingRight() - rightIcon.getIntrinsicWidth();
			drawIcon(canvas, rightIcon, left, top, bottom);
		}
	}

	/**	Draws an icon at its own size, centred vertically and shrunk to the height if needed.	*/
	public final void drawIcon(Canvas canvas, Drawable icon, int left, int top, int bottom)
	{
		int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
		int size = Math.min(h, bottom - top);
		// Example: a 48x32 icon in 24 px of height is drawn 36x24; h > 0 keeps the division safe.
		if (h > size && h > 0)
		{
			w = w * size / h;
			h = size;
		}
		int y = top + (bottom - top - h) / 2;
		icon.setBounds(left, y, left + w, y + h);
		icon.draw(canvas);
	}
}
