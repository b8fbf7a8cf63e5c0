package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.quiz.core.StyleableAttrIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/// A view that draws text at its maximum font size, shrinking it down towards the minimum size so that it fits the box.
public class ScalableTextView extends View
{
	public float	maxFontSize	= 50, minFontSize = 5;
	public int		gravity		= Gravity.CENTER, align = 2;
	public float	widthScale	= 1;
	public boolean	singleLine	= false;
	public CharSequence	text;
	public int				textWidth, textHeight;
	public int				textColor;
	public TextPaint		textPaint, measurePaint;
	public final Paint.FontMetrics	displayFontMetrics	= new Paint.FontMetrics(),
									measureFontMetrics	= new Paint.FontMetrics();
	/**
	 * lineSpacing is the distance between consecutive baselines; topOffset is computeTop of the
	 * current metrics.
	 */
	public float	lineSpacing, topOffset;
	public float	spaceWidth;

	public static final Set<Character>	separators	= new HashSet<>(Arrays.asList(
		' ', '\n', '-', '—', ',', '・', '·', '、'));
	public static class TextSegment
	{
		public final int start, end;
		public final boolean spaceBefore, breakAfter;
		public float width;
		public TextSegment(int aStart, int aEnd)
		{
			start	= aStart;
			end		= aEnd;
			spaceBefore	= breakAfter	= false;
		} public TextSegment(int aStart, int aEnd, boolean aSpaceBefore, boolean aBreakAfter)
		{
			start		= aStart;
			end			= aEnd;
			spaceBefore	= aSpaceBefore;
			breakAfter	= aBreakAfter;
		}
	}
	public final ArrayList<TextSegment>	segments	= new ArrayList<>(10),
											lines		= new ArrayList<>(4);
	/**
	 * Cache flags reset by the setters and filled in by onMeasure.
	 */
	public boolean	segmentsComputed, widthsComputed;

	/// Whether subscript and superscript runs start at the same position instead of following each other.
	public boolean inlineScripts = true;
	/// Whether the text has subscript or superscript spans.
	public boolean	hasSubscript, hasSuperscript;
	/// A span that is still open while nested spans are split into runs.
	public static class OpenSpan
	{
		public final CharacterStyle style;
		public int start;
		public final int end;
		public final boolean affectsMetrics;
		public OpenSpan(SpanRange range)
		{
			style	= range.styles != null ? range.styles[0] : null;
			start	= range.start;
			end		= range.end;
			affectsMetrics	= range.affectsMetrics;
		}
	}
	public static class SpanRange implements Comparable
	{
		public CharacterStyle[] styles;
		public boolean affectsMetrics;
		public final int start, end;
		public SpanRange(int aStart, int aEnd)
		{
			start	= aStart;
			end		= aEnd;
		}
		@Override
		public int compareTo(Object other) {
			final SpanRange range = (SpanRange)other;
			return range == null ? 1 : (start - range.start);
		}
	}
	/// Style runs of the spanned text.
	public ArrayList<SpanRange> spanRuns = null;
	public boolean spansParsed;
	public TextPaint scriptPaint = null;
	public final Rect contentRect = new Rect(), gravityRect = new Rect();

	public ScalableTextView(Context context)
	{	super(context);
		initPaints(null);
	}
	/**
	  *	@param	context	Application context
	  *	@param	attributes	Attribute set for this particular view
	  */
	public ScalableTextView(Context context, AttributeSet attributes)
	{	super(context, attributes);
		TypedArray a = context.obtainStyledAttributes(attributes, StyleableAttrIds.scalableTextViewAttrs);
		text = a.getString(6);
		maxFontSize = a.getDimensionPixelSize(3, 50);
		minFontSize = a.getDimensionPixelSize(4, 5);
		gravity = a.getInt(2, Gravity.CENTER);
		widthScale = a.getFloat(8, 1);
		singleLine = a.getBoolean(5, false);
		align = a.getInt(1, 2);
		textColor = a.getColor(0, Color.RED);
		int fontId = a.getResourceId(7, 0);
		Typeface font = null;
		if (fontId != 0)
			font = ResourcesCompat.getFont(context, fontId);
		a.recycle();
		// Keeps minFontSize at least 1 and maxFontSize no smaller than it; the font fitting
		// divides by both.
		minFontSize	= minFontSize > 0 ? minFontSize : 1;
		maxFontSize	= maxFontSize > minFontSize ? maxFontSize : minFontSize;
		initPaints(font);
	}

	/**	Height of a line, including the room needed by shifted subscript/superscript text.	*/
	public final float computeLineHeight(Paint.FontMetrics fm)
	{
		if (!hasSubscript && !hasSuperscript)
			return fm.bottom - fm.top;
		else
		{	float bottom = hasSubscript ? Math.max(fm.bottom, 0.8F * fm.bottom - 0.4F * fm.ascent) : fm.bottom;
			// A superscript is raised by half the ascent. For top -45 and ascent -40 this gives
			// -36 - 20 = -56.
			float top = hasSuperscript ? Math.min(fm.top, 0.8F * fm.top + 0.5F * fm.ascent) : fm.top;
			return bottom - top;
		}
	}
	/**
	 * Negative distance from baseline to line top, so subtracting it from the block top places the
	 * first baseline.
	 */
	public final float computeTop(Paint.FontMetrics fm)
	{	return hasSuperscript ? Math.min(fm.top, 0.8F * fm.top + 0.5F * fm.ascent) : fm.top;
	}

	/**	Initializes this view instance's TextPaint objects.	*/
	public final void initPaints(Typeface typeFace)
	{
		measurePaint = new TextPaint();
		measurePaint.setTextSize(maxFontSize);
		measurePaint.setAntiAlias(true);
		textPaint = new TextPaint();
		textPaint.setTextSize(maxFontSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		if (typeFace != null)
		{	measurePaint.setTypeface(typeFace);
			textPaint.setTypeface(typeFace);
		}
		measurePaint.getFontMetrics(measureFontMetrics);
	}
	/**	Measures the width of a segment, taking subscript/superscript spans into account.	*/
	public final float measureSegment(TextSegment segment, CharSequence text, TextPaint paint)
	{
		if (!hasSuperscript && !hasSubscript || spanRuns==null || scriptPaint == null)
			return paint.measureText(text, segment.start, segment.end);
		else
		{	//	Parse for spans
			int position = segment.start, end = segment.end;
			float drawWidth = 0, drawWidthSuper = 0, drawWidthSub = 0;
			// Relies on spanRuns being sorted by start, so the loop can stop at the first run
			// starting past the segment.
			for (SpanRange span : spanRuns)
			{	final int spanStart = span.start;
				if (spanStart >= end)
					break;
				if (!span.affectsMetrics)
					continue;//	Not a span that changes font metrics
				if (span.end <= position)
					continue;//	Skips spans that end before the current position
				if (spanStart > position)
				{	drawWidth += paint.measureText(text, position, spanStart);
					drawWidthSub = drawWidthSuper = drawWidth;
					position = span.start;
				}
				boolean subscript = false, scriptFound = false;
				for (CharacterStyle style : span.styles)
				{	if (style instanceof SubscriptSpan)
					{	scriptFound = true;
						subscript = true;
						break;
					} else if (style instanceof SuperscriptSpan)
					{	scriptFound = true;
						subscript = false;
						break;
					}
				}
				if (scriptFound)
				{	scriptPaint.set(paint);//	Reset attributes to the given paint
					scriptPaint.setTextSize(paint.getTextSize() * 0.8f);
					final int scriptStart = Math.min(end, span.end);
					final float scriptWidth = scriptPaint.measureText(text, position, scriptStart);
					// With inlineScripts on, subscript and superscript widths grow from the same x
					// and the segment takes the wider one. For a base of 10 with sub and super
					// each 6 wide, the width is 16, not 22.
					if (!inlineScripts)
					{	drawWidth += scriptWidth;
						drawWidthSub = drawWidthSuper = drawWidth;
					}
					else
					{	if (subscript)
						{	drawWidthSub += scriptWidth;
							if (drawWidthSub > drawWidth)
								drawWidth = drawWidthSub;
						} else
						{	drawWidthSuper += scriptWidth;
							if (drawWidthSuper > drawWidth)
								drawWidth = drawWidthSuper;
						}
					}
					position = scriptStart;
				}
			}
			//	Measure the string tail
			if (position < end)
				drawWidth += paint.measureText(text, position, end);
			return drawWidth;
		}
	}
	/**	Counts the lines needed to wrap the segments into the given max width.	*/
	public final int countLines(float maxWidth)
	{	int lineCount = 0;
		float lineWidth = 0;
		for (TextSegment segment : segments)
		{	float newWidth = segment.width;
			if (lineWidth > 0)
			{	if (segment.spaceBefore)
					newWidth += spaceWidth;
				newWidth += lineWidth;
				if (newWidth > maxWidth)
				{	lineCount++;
					newWidth = segment.width;
				}
			}
			lineWidth = newWidth;
			if (segment.breakAfter)
			{	lineCount++;
				lineWidth = 0;
			}
		}
		if (lineWidth > 0)//	Last word remaining.
			lineCount++;
		return lineCount;
	}

	/**	@see	View#onDraw(android.graphics.Canvas)	*/
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		final int size = lines.size();
		if (text == null || size <= 0 || textWidth <= 0 || textHeight <= 0 )
			return;
		boolean spansPresent = spanRuns != null && spanRuns.size()>0 && scriptPaint != null;
		//	Initial values
		contentRect.left = getPaddingLeft();
		contentRect.top = getPaddingTop();
		contentRect.right = getWidth() - getPaddingRight();
		contentRect.bottom = getHeight() - getPaddingBottom();
		Gravity.apply(gravity, textWidth, textHeight, contentRect, gravityRect);
		float yCurrent = gravityRect.top - topOffset;	//	Baseline of the first line
		// Kept across lines because lines and runs both advance through the text in order.
		int spanRunIndex = 0;
		for (TextSegment line : lines)
		{
			int position = line.start, end = line.end;
			if (position >= end)
				continue;
			float xCurrent;
			//	align: 1 is right, 2 is center, anything else is left
			switch (align)
			{
			case 2:
				xCurrent = (gravityRect.right + gravityRect.left - line.width) / 2f;
				break;
			case 1:
				xCurrent = gravityRect.right - line.width;
				break;
			default:
				xCurrent = gravityRect.left;
			}
			float drawX	= xCurrent;
			if (spansPresent)
			{	//	Parse for spans
				float subX = xCurrent, superX = xCurrent;
				while (position < end && spanRunIndex >= 0 &&
					spanRunIndex < spanRuns.size())
				{
					SpanRange span = spanRuns.get(spanRunIndex);
					if (position >= span.end)
					{	//	Advance to next span
						spanRunIndex++;
						int nextIndex = -1;
						if (spanRuns != null)
						{	for (int i = spanRunIndex; i < spanRuns.size(); i++)
							{	span = spanRuns.get(i);
								if (span.end <= position)
									continue;//	Skips spans that end before the current position
								nextIndex = i;
								break;
							}
						}
						spanRunIndex = nextIndex;
						if (spanRunIndex < 0)
							break;
						else
							span = spanRuns.get(spanRunIndex);
					}
					final int spanStart = span.start;
					if (spanStart >= end)
						break;
					if (spanStart > position)
					{	//	Draw normal text until span
						canvas.drawText(text, position, spanStart, drawX, yCurrent, textPaint);
						// Uses the display paint rather than measurePaint, so x follows the shrunk
						// font size.
						drawX += textPaint.measureText(text, position, span.start);
						subX = superX = drawX;
						position = span.start;
					}
					else
					{	if (span.end <= spanStart)//	Skip empty runs
						{	spanRunIndex++;
							continue;
						}
						// Clears styles left over from the previous run before applying this run's
						// styles.
						scriptPaint.set(textPaint);//	Reset attributes to the text paint
						boolean subscript = false, scriptFound = false;
						float scriptBaseline	= yCurrent;	//	Baseline shifted down for subscript, up for superscript
						for (CharacterStyle style : span.styles)
						{	if (style instanceof SubscriptSpan)
							{	scriptBaseline -= textPaint.ascent() * 0.4f;
								scriptPaint.setTextSize(textPaint.getTextSize() * 0.8f);
								scriptFound = true;
								subscript = true;
							} else if (style instanceof SuperscriptSpan)
							{	scriptBaseline += textPaint.ascent() * 0.5f;
								scriptPaint.setTextSize(textPaint.getTextSize() * 0.8f);
								scriptFound = true;
								subscript = false;
							} else
								style.updateDrawState(scriptPaint);
						}
						final int scriptStart = Math.min(end, span.end);
						if (inlineScripts && subscript)
						{	canvas.drawText(text, position, scriptStart, subX, scriptBaseline,
								scriptPaint);
							subX	+= scriptPaint.measureText(text, position, scriptStart);
							if (subX > drawX)
								drawX = subX;
						} else if (inlineScripts && scriptFound)
						{	canvas.drawText(text, position, scriptStart, superX, scriptBaseline,
								scriptPaint);
							superX 	+= scriptPaint.measureText(text, position, scriptStart);
							if (superX > drawX)
								drawX = superX;
						} else
						{	canvas.drawText(text, position, scriptStart, drawX, scriptBaseline,
								scriptPaint);
							drawX 		+= scriptPaint.measureText(text, position, scriptStart);
							subX 	= superX = drawX;
						}
						position = scriptStart;
						if (!scriptFound)
							yCurrent = scriptBaseline;
					}
				}
				//	Draw the string tail
				if (position < end)
					canvas.drawText(text, position, end, drawX, yCurrent, textPaint);
				// Once no run is left, the remaining lines are drawn plainly.
				spansPresent = spanRunIndex >= 0;
			} else	//	No spans
				canvas.drawText(text, position, end, xCurrent, yCurrent, textPaint);
			yCurrent += lineSpacing;
		}
	}

	/**	@see	View#onMeasure(int, int)	*/
	@Override
	public void onMeasure(int wMeasureSpec, int hMeasureSpec)
	{
		final int pxPadding = getPaddingLeft() + getPaddingRight();
		final int pyPadding = getPaddingTop() + getPaddingBottom();
		int pMaxWidth = MeasureSpec.getSize(wMeasureSpec) - pxPadding;
		int pMaxHeight = MeasureSpec.getSize(hMeasureSpec) - pyPadding;
		final int wMode = MeasureSpec.getMode(wMeasureSpec);
		final int hMode = MeasureSpec.getMode(hMeasureSpec);
		textWidth	= 0;
		textHeight	= 0;
		lineSpacing	= 0;
		topOffset	= 0;
		//	Parse spans
		if (!spansParsed && text instanceof Spanned)
		{	final Spanned spanned = (Spanned)text;
			spansParsed = true;
			hasSubscript = hasSuperscript = false;
			if (spanRuns != null)
				spanRuns.clear();
			CharacterStyle[] characterSpans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
			if (characterSpans != null && characterSpans.length != 0)
			{	if (spanRuns == null)
					spanRuns = new ArrayList<>(characterSpans.length + 2);
				int lastStart = 0, lastEnd = 0;//	If last start > current start it's out of order. If lastEnd > current start, interleaved ranges.
				boolean inOrder = true, interleaved = false;
				for (CharacterStyle style : characterSpans)
				{
					int spanStart = spanned.getSpanStart(style), spanEnd = spanned.getSpanEnd(style);
					SpanRange range = new SpanRange(spanStart, spanEnd);
					range.styles = new CharacterStyle[]{style};
					range.affectsMetrics = style instanceof MetricAffectingSpan;
					spanRuns.add(range);
					if (style instanceof SubscriptSpan)
						hasSubscript = true;
					else if (style instanceof SuperscriptSpan)
						hasSuperscript = true;
					inOrder = inOrder && spanStart >= lastStart;
					// Overlap is only tracked while starts are ascending; once out of order, the
					// sort below rescans for it.
					interleaved = interleaved || inOrder && spanStart < lastEnd;
					lastStart = spanStart;
					lastEnd = spanEnd;
				}
				//	Sort start/end ranges if out of order
				if (!inOrder)
				{	Collections.sort(spanRuns);
					for (int i = spanRuns.size()-2; i>=0;i--)
					{	SpanRange range = spanRuns.get(i+1);
						if (range.start < spanRuns.get(i).end)
						{	interleaved = true;
							break;
						}
					}
				}
				//	Split overlapping spans into runs. This is done by maintaining a stack of open spans, and closing runs at each new span start.
				if (interleaved && spanRuns != null && spanRuns.size() != 0)
				{	Stack<OpenSpan> openSpans = new Stack<>();
					// Sentinel start is Integer.MAX_VALUE, so each open span's run ends at its own
					// end and the stack empties. For A [0,10) and B [3,5) the output runs are
					// [0,3) {A}, [3,5) {A,B} and [5,10) {A}.
					spanRuns.add(new SpanRange(Integer.MAX_VALUE, Integer.MAX_VALUE));//	Sentinel that closes all open spans
					ArrayList<SpanRange> newSplicedRuns = new ArrayList<>(2 * spanRuns.size());
					for (SpanRange splittingRange : spanRuns)
					{
						int tj;
						// Closes runs from the top of the stack, the span ending soonest, until
						// the new range's start is reached. Each emitted run gets the styles of
						// every span still open below it, with styles[0] the bottom span.
						for (int ti = openSpans.size() - 1; ti >= 0; ti = tj)
						{
							// The new range starts where the bottom span's current run starts, so
							// a run closed here would be empty.
							if (splittingRange.start == openSpans.get(0).start)
								break;
							OpenSpan ospan = openSpans.get(ti);
							int runStart = ospan.start;
							int runEnd = Math.min(splittingRange.start, ospan.end);
							SpanRange range = new SpanRange(runStart, runEnd);
							newSplicedRuns.add(range);
							range.styles = new CharacterStyle[ti + 1];
							tj = ti;
							for (; ti >= 0; ti--)
							{	ospan = openSpans.get(ti);
								range.styles[ti] = ospan.style;
								range.affectsMetrics |= ospan.affectsMetrics;
								// Every still-open span resumes at the end of the emitted run, so
								// no character lands in two runs.
								ospan.start	= runEnd;
								if (ospan.end <= runEnd)
									tj = ti - 1;
							}
							openSpans.setSize(tj + 1);
						}
						openSpans.add(new OpenSpan(splittingRange));
						//	Bubble new top back to its true position.
						for (int ti = openSpans.size() - 2; ti >= 0; ti--)
						{	if (openSpans.get(ti).end >= splittingRange.end)
								break;
							Collections.swap(openSpans, ti, ti + 1);
						}
					}
					spanRuns = newSplicedRuns;
				}
				if (scriptPaint == null)
					scriptPaint = new TextPaint();
			}
		}
		//	Wrap text around the given area
		float maxWidth = Float.POSITIVE_INFINITY, maxHeight = Float.POSITIVE_INFINITY;
		if (wMode != MeasureSpec.UNSPECIFIED)
			maxWidth = pMaxWidth * widthScale;
		if (hMode != MeasureSpec.UNSPECIFIED)
			maxHeight = pMaxHeight;

		lines.clear();
		if (text != null && !(maxWidth <= 0)	&&	!(maxHeight <= 0))
		{
			if (!segmentsComputed)
			{	final int len = text.length();
				boolean nextWhitespacePrecedes	= false;
				segments.clear();
				if (singleLine)
				{	segments.add(new TextSegment(0, len));
					segmentsComputed = true;
				} else
				{	//	Split into words at the separator characters; spaces and newlines are not part of a word.
					int last = 0;
					for (int i = 0; i < len; i++)
					{	final char c = text.charAt(i);
						if (separators.contains(c))
						{	boolean isWhitespace = c == ' ';
							//	Terminate word
							final boolean newline	= c == '\n';
							final int endIndex	= isWhitespace || newline ? i : i + 1;
							// Adjacent separators produce no empty word, so consecutive newlines
							// give one break rather than blank lines.
							if (endIndex > last)
							{	TextSegment segment = new TextSegment(last, endIndex, nextWhitespacePrecedes, newline);
								segments.add(segment);
							} else if (newline && !segments.isEmpty())
							{	//	A space right before the newline ended the word: the break goes to that word
								TextSegment word = segments.remove(segments.size() - 1);
								segments.add(new TextSegment(word.start, word.end, word.spaceBefore, true));
							}
							last = i + 1;
							// Only a space marks the next word as space-separated; after a newline
							// or hyphen it is not.
							nextWhitespacePrecedes	= isWhitespace;
						}
					}
					if (last < len)
						segments.add(new TextSegment(last, len, nextWhitespacePrecedes, false));
					segmentsComputed = true;
				}
			}
			if (!widthsComputed)
			{	for (TextSegment segment : segments)
					segment.width = measureSegment(segment, text, measurePaint);
				//	Width of the gap put between words separated by a space
				spaceWidth = measurePaint.measureText(" ");
				widthsComputed = true;
			}
			int wordCount = segments.size();
			if (wordCount!=0)
			{	if (wordCount == 1)
				{	TextSegment segment = segments.get(0);
					TextSegment line = new TextSegment(segment.start, segment.end, segment.spaceBefore, segment.breakAfter);
					line.width = segment.width;
					lines.add(line);
				} else
				{	float widestWord = 0;
					for (TextSegment segment : segments)
					{	final float width = segment.width;
						if (width > widestWord)
							widestWord = width;
					}
					if (widestWord > maxWidth)
					{	//	The widest word does not fit, so widen the area keeping its proportions
						// Keeps the box proportions. For a box of 200 by 100 and a 300 wide word,
						// the box becomes 300 by 150.
						maxHeight *= widestWord / maxWidth;
						maxWidth = widestWord;
					}
					//	Count the lines at the max font size
					int lineCount = countLines(maxWidth);
					final float lineHeight = computeLineHeight(measureFontMetrics);
					// Estimated block height: every line's height plus the leading between lines,
					// but not after the last one.
					if ((lineCount - 1) * measureFontMetrics.leading + lineCount * lineHeight > maxHeight)
					{	//	Binary search for the largest font size whose wrapped lines fit the height
						int bottom = (int)minFontSize, top = (int)maxFontSize;
						float fittingWidth = 0;
						// Tries integer font sizes in [minFontSize, maxFontSize). Shrinking the
						// font by mid/maxFontSize is modelled as enlarging the box by scale =
						// maxFontSize/mid, so widths measured at maxFontSize can be reused. For
						// max 50 and mid 25, a width of 200 becomes 400 and the height limit
						// doubles.
						while (bottom < top)
						{	final int mid	= (bottom + top) / 2;
							final float scale 		= maxFontSize / mid;
							final float scaledWidth = maxWidth * scale;
							int currentLines = countLines(scaledWidth);
							if ((currentLines - 1) * measureFontMetrics.leading + currentLines * lineHeight > scale * maxHeight)
								top = mid;
							else
							{	bottom = mid + 1;
								// Each fit raises bottom, so the last width stored belongs to the
								// largest size that fits.
								fittingWidth = scaledWidth;
							}
						}
						if (fittingWidth == 0)
						{	//	No font size fits, so wrap as if at the min font size
							// Wraps at the width the minimum font size would give; the text may
							// still overflow the height.
							maxWidth = maxWidth * maxFontSize / minFontSize;
						} else
							maxWidth = fittingWidth;
					}
					float	lineWidth = 0;
					int lineStart = 0, lineEnd = 0;
					for (TextSegment segment : segments)
					{	if (lineWidth > 0)
						{	final float newWidth = segment.width + (segment.spaceBefore ? spaceWidth : 0) + lineWidth;
							if (newWidth > maxWidth)
							{	if (lineEnd > lineStart)
									lines.add(new TextSegment(lineStart, lineEnd));
								lineStart	= segment.start;
								lineEnd	= segment.end;
								lineWidth = segment.width;
							} else
							{	lineEnd	= segment.end;
								lineWidth = newWidth;
							}
						} else
						{	lineStart	= segment.start;
							lineEnd	= segment.end;
							lineWidth= segment.width;
						}
						if (segment.breakAfter)
						{	lines.add(new TextSegment(lineStart, lineEnd));
							//	Force a line break by leaving the current line empty
							lineWidth 	= 0;
							lineStart 		= lineEnd;
						}
					}
					// After a trailing break lineEnd equals lineStart, so no empty last line is
					// added.
					if (lineEnd > lineStart)//	Add the remaining text as the last line
						lines.add(new TextSegment(lineStart, lineEnd));
				}
			}
		}
		final int listSize = lines.size();
		// Skips sizing when an exact or at-most limit leaves no room after padding, which also
		// avoids dividing by zero.
		if (listSize > 0 &&	(pMaxWidth > 0 || wMode == MeasureSpec.UNSPECIFIED)	&&
			(pMaxHeight > 0 || hMode == MeasureSpec.UNSPECIFIED))
		{
			final float lineHeight = computeLineHeight(measureFontMetrics);
			lineSpacing = measureFontMetrics.leading + lineHeight;
			topOffset = computeTop(measureFontMetrics);
			//	Find the font size that fits the lines into the allotted area.
			float newTextSize	= maxFontSize;
			//	"height with lines" means "height of lines but with all line spacings included"
			float	heightWithLines = measureFontMetrics.leading * (listSize - 1) + lineHeight * listSize;
			if (hMode != MeasureSpec.UNSPECIFIED && heightWithLines > pMaxHeight)
			{	newTextSize = (int)(newTextSize * pMaxHeight / heightWithLines);
			}
			float	widestLineSize	= 0;
			int		widestLineIndex 	= 0;
			for (int i = 0; i < listSize; i++)
			{	final TextSegment line = lines.get(i);
				float width = measureSegment(line, text, measurePaint);
				line.width = width;
				if (width > widestLineSize)
				{	widestLineIndex = i;
					widestLineSize = width;
				}
			}
			if (wMode != MeasureSpec.UNSPECIFIED && widestLineSize > pMaxWidth)
			{	//	The width cannot be fit, shrink to fit
				// Linear scaling of the widest line, measured at maxFontSize.
				newTextSize = (int)Math.min(newTextSize, maxFontSize * pMaxWidth / widestLineSize);
			}
			final float minSize = Math.min(minFontSize, maxFontSize);
			newTextSize	= Math.max(newTextSize, minSize);
			textPaint.setTextSize(newTextSize);
			if (newTextSize < maxFontSize)
			{	//	Shrink by one more unit if the widest line still does not fit
				if (newTextSize > minSize)
				{	widestLineSize = measureSegment(lines.get(widestLineIndex), text, textPaint);
					if (widestLineSize > pMaxWidth)
					{	textPaint.setTextSize(Math.max(minSize, newTextSize - 1));
					}
				}
				// Spacing and offsets are recomputed at the display size; when no shrinking
				// happened, the metrics measured at maxFontSize already apply.
				textPaint.getFontMetrics(displayFontMetrics);
				widestLineSize = 0;
				float displayLineHeight = computeLineHeight(displayFontMetrics);
				lineSpacing = displayFontMetrics.leading + displayLineHeight;
				topOffset = computeTop(displayFontMetrics);
				heightWithLines = (listSize - 1) * displayFontMetrics.leading + listSize * displayLineHeight;
				for (TextSegment segment : lines)
				{	final float maybe = measureSegment(segment, text, textPaint);
					segment.width = maybe;
					if (maybe > widestLineSize)
						widestLineSize = maybe;
				}
			}
			textWidth	= (int)widestLineSize;
			textHeight	= (int)heightWithLines;
		}

		setMeasuredDimension(
			View.resolveSizeAndState(
				Math.max(textWidth + pxPadding, getSuggestedMinimumWidth()),
				wMeasureSpec, 0),
			View.resolveSizeAndState(
				Math.max(textHeight + pyPadding, getSuggestedMinimumHeight()),
				hMeasureSpec, 0)
		);
	}

	/**	@see	#align	*/
	public int getAlign() {	return align;	}
	/**	@see	#gravity	*/
	public int getGravity() {	return gravity;	}
	public CharSequence getText() {	return text;	}

	/**	Sets the horizontal alignment of the lines: 1 is right, 2 is center, anything else is left.	*/
	public void setAlign(int align)
	{	if (this.align != align)
		{	this.align = align;
			invalidate();
		}
	}
	/**	Sets the gravity of the text block inside the view.	*/
	public void setGravity(int gravity)
	{	if (this.gravity != gravity)
		{	this.gravity = gravity;
			invalidate();
		}
	}
	/**	@see	#maxFontSize	*/
	public void setMaxFontSize(float size)
	{	if (size > 0	&&	size != maxFontSize)
		{	maxFontSize = size;
			// Segment widths were measured at the old maximum size.
			widthsComputed = false;
			measurePaint.setTextSize(maxFontSize);
			measurePaint.getFontMetrics(measureFontMetrics);
			requestLayout();
			invalidate();
		}
	}
	/**	@see	#minFontSize	*/
	public void setMinFontSize(float size)
	{	if (minFontSize != size	&&	size > 0)
		{	minFontSize = size;widthsComputed = false;
			requestLayout();
			invalidate();
		}
	}
	/// Sets the text from a string resource.
	public void setText(int resId)
	{	setText(getContext().getResources().getText(resId));	}
	public void setTextColor(int color)
	{
		textColor = color;
		textPaint.setColor(color);
		// Color does not change the size, so only a redraw is requested.
		invalidate();
	}
	public void setTypeface(Typeface typeface)
	{
		if (textPaint.getTypeface() != typeface)
		{	textPaint.setTypeface(typeface);
			measurePaint.setTypeface(typeface);
			measurePaint.getFontMetrics(measureFontMetrics);
			// Widths and metrics depend on the typeface, so both are remeasured on the next
			// layout.
			widthsComputed = false;
			invalidate();
			requestLayout();
		}
	}
	public void setText(CharSequence text)
	{	this.text = text;
		// Clears every cache derived from the old text, including its span runs and script flags,
		// so none carry over to the new text.
		segmentsComputed = false;
		widthsComputed = false;
		spansParsed = false;
		if (spanRuns != null)
			spanRuns.clear();
		hasSubscript = hasSuperscript = false;
		invalidate();
		requestLayout();
	}
}
