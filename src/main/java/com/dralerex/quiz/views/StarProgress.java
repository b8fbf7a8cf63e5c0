/*
 * Draws a five-pointed star filled from left to right in proportion to progress out of
 * maxProgress, with the rest left transparent. The static block computes the unit vertices and
 * centring ratios once. onSizeChanged scales them into starPath for the current size. onDraw
 * builds a hard-edged LinearGradient across the star whenever gradientReady has been cleared, and
 * setters clear the flags and invalidate so their changes reach the next draw.
 */
package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.quiz.core.StyleableAttrIds;

public class StarProgress extends View
{
	/**
	 * Both stops get the same ratio in onDraw, so the fill switches from fill colour to
	 * transparent at a single x with no blend.
	 */
	public float[] gradientPositions;

	/**
	 * Unit-circle vertices, outer at even indices and inner at odd ones; index 10 repeats index 0
	 * so the path loop can read i + 1 for the last pair.
	 */
	public static final PointF[] starPoints = new PointF[11];
	public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint selectedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint fillPaint = new Paint();

	public int maxProgress, progress;
	public int fillColor, strokeColor, selectedStrokeColor;
	public float strokeWidth;
	public int[] starColors;
	public float radius;
	public float centerX, centerY;
	public final Path starPath = new Path();
	/**
	 * pathReady guards starPath and gradientReady guards fillPaint's shader; clearing either makes
	 * the next onSizeChanged or onDraw rebuild it.
	 */
	public boolean pathReady = false, gradientReady = false;

	public StarProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrIds.starProgressAttrs);
		try
		{
			fillColor = ta.getColor(0, Color.WHITE);

			strokeColor = ta.getColor(3, Color.BLACK);
			selectedStrokeColor = ta.getColor(4, strokeColor);
			strokeWidth = ta.getDimension(5, 1f);

			maxProgress = ta.getInt(1, 100);
			progress = ta.getInteger(2, 0);
			progress = Math.min(maxProgress, Math.max(0, progress));
		}
		finally
		{
			ta.recycle();
		}

		// The second colour is fully transparent, so the unfilled part of the star shows no fill.
		starColors = new int[]{fillColor, Color.TRANSPARENT};
		gradientPositions = new float[2];

		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);

		selectedStrokePaint.setColor(selectedStrokeColor);
		selectedStrokePaint.setStrokeWidth(strokeWidth);
		selectedStrokePaint.setStyle(Paint.Style.STROKE);
	}

	public int getFillColor()
	{
		return fillColor;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getStrokeColor()
	{
		return strokeColor;
	}

	public float getStrokeWidth()
	{
		return strokeWidth;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The shader is rebuilt only after progress, fill colour or geometry changes.
		if (!gradientReady)
		{
			float progressRatio = progress / (float) maxProgress;
			float fromX, toX;
			gradientPositions[0] = gradientPositions[1] = progressRatio;
			if (progress <= 0)
			{
				// The edge sits at the left of the bounding circle, left of the star's leftmost
				// point, so nothing is filled.
				fromX = centerX - radius;
				toX = fromX + 0.1f;
			}
			else if (progress >= maxProgress)
			{
				// The edge sits at the right of the bounding circle, past the star's rightmost
				// point, so the whole star is filled.
				fromX = centerX - radius;
				toX = centerX + radius;
			}
			else
			{
				// The gradient spans the star's own width, inset by the stroke: with radius 100,
				// centerX 120, strokeWidth 2 and progress 50 of 100 it runs from about 26.9 to
				// 213.1, putting the edge at 120.
				fromX = centerX + minXRatio * radius + strokeWidth;
				toX = centerX + maxXRatio * radius - strokeWidth;
			}
			LinearGradient gradient = new LinearGradient(fromX, centerY, toX, centerY, starColors, gradientPositions, Shader.TileMode.CLAMP);
			fillPaint.setShader(gradient);
			gradientReady = true;
		}

		canvas.drawPath(starPath, fillPaint);
		canvas.drawPath(starPath, progress < maxProgress ? strokePaint : selectedStrokePaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		final int centerX = getWidth() / 2;
		final int centerY = getHeight() / 2;
		// Subtracting the stroke keeps the outline inside the view; a 200x240 view with
		// strokeWidth 4 gives radius 96.
		final int radius = Math.min(getWidth(), getHeight()) / 2 - (int) strokeWidth;

		if (centerX != this.centerX || centerY != this.centerY || radius != this.radius)
		{
			pathReady = gradientReady = false;
		}

		this.radius = radius;
		this.centerX = centerX;
		// The lowest vertices sit at 0.809 of the radius and the top at -1, so shifting down by
		// centerOffsetRatio (about 0.095) times the radius centres the star; the example above
		// gives centerY about 129.2.
		this.centerY = centerY + radius * (centerOffsetRatio);

		if (!pathReady)
		{
			final float innerRadius = this.radius * .45f;
			starPath.rewind();

			starPath.moveTo(this.centerX + starPoints[0].x * this.radius, this.centerY + starPoints[0].y * this.radius);

			// i runs 1, 3, 5, 7, 9, adding an inner vertex and the next outer one, so the last
			// lineTo reaches starPoints[10], the top point again.
			for (int i = 1; i < starPoints.length; i += 2)
			{
				starPath.lineTo(this.centerX + starPoints[i].x * innerRadius, this.centerY + starPoints[i].y * innerRadius);
				starPath.lineTo(this.centerX + starPoints[i + 1].x * this.radius, this.centerY + starPoints[i + 1].y * this.radius);
			}

			starPath.close();
			pathReady = true;
		}
	}

	public void setFillColor(int fillColor)
	{
		this.fillColor = fillColor;
		this.starColors[0] = fillColor;
		gradientReady = false;
		invalidate();
	}

	public void setProgress(int progress)
	{
		this.progress = Math.min(maxProgress, Math.max(0, progress));
		gradientReady = false;
		invalidate();
	}

	public void setStrokeColor(int strokeColor)
	{
		this.strokeColor = strokeColor;
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
		// The radius and path depend on strokeWidth, so they are recomputed for the current size.
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		strokePaint.setStrokeWidth(strokeWidth);
		selectedStrokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	static
	{
		// рисуем в диапазоне [-1, 1]
		final double stepAngle = 2 * Math.PI / 10d;

		float minBottomGap = 1, minX = 1, maxX = -1;

		for (int i = 0; i < 10; i++)
		{
			double angle = i * stepAngle;
			// The PointF is built as (y, x), so point.x is sin(angle) and point.y is -cos(angle);
			// index 0 is (0, -1), the top, and vertices go clockwise on screen.
			float x = (float) -Math.cos(angle);
			float y = (float) (Math.sin(angle));

			starPoints[i] = new PointF(y, x);

			if ((i & 1) == 0)
			{
				// offset is the gap from an outer vertex down to the bottom of the unit circle;
				// the smallest, about 0.191 at 144 and 216 degrees, is halved into
				// centerOffsetRatio.
				float offset = 1 - x;
				if (minBottomGap > offset) minBottomGap = offset;
				if (y < minX) minX = y;
				else if (y > maxX) maxX = y;
			}
		}
		starPoints[10] = starPoints[0];

		centerOffsetRatio = minBottomGap / 2;
		// Outer vertices reach about -0.951 and 0.951 horizontally, which onDraw uses for
		// partial-progress gradient ends.
		minXRatio = minX;
		maxXRatio = maxX;
	}

	public static final float centerOffsetRatio;
	public static final float minXRatio, maxXRatio;
}
