package com.dralerex.quiz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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
	public float	lineSpacing, topOffset;
	public float	hyphenWidth;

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
		} public TextSegment(int aStart, int aEnd, boolean spaceBeforeWhen, boolean afterWhen)
		{
			start		= aStart;
			end			= aEnd;
			spaceBefore	= spaceBeforeWhen;
			breakAfter	= afterWhen;
		}
	}
	public final ArrayList<TextSegment>	segments	= new ArrayList<>(10),
											lines		= new ArrayList<>(4);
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
		public OpenSpan(SpanRange e)
		{
			style	= e.styles != null ? e.styles[0] : null;
			start	= e.start;
			end		= e.end;
			affectsMetrics	= e.affectsMetrics;
		}
	}
	public static class SpanRange implements Comparable
	{
		public CharacterStyle[] styles;
		public boolean affectsMetrics;
		public final int start, end;
		public SpanRange(int startI, int endI)
		{
			start	= startI;
			end		= endI;
		}
		@Override
		public int compareTo(Object e) {
			final SpanRange f = (SpanRange)e;
			return f == null ? 1 : (start - f.start);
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
		TypedArray a = context.obtainStyledAttributes(attributes, StyleableAttrIds.sixthAttrIds);
		text = a.getString(6);
		maxFontSize = a.getDimensionPixelSize(3, 50);
		minFontSize = a.getDimensionPixelSize(4, 5);
		gravity = a.getInt(2, Gravity.CENTER);
		widthScale = a.getFloat(8, 1);
		singleLine = a.getBoolean(5, false);
		align = a.getInt(1, 2);
		textColor = a.getColor(0, 0xffff0000);
		int f = a.getResourceId(7, 0);
		Typeface font = null;
		if (f != 0)
			font = ResourcesCompat.getFont(context, f);
		a.recycle();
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
		{	float dy = hasSubscript ? Math.max(fm.bottom, 0.8F * fm.bottom - 0.4F * fm.ascent) : fm.bottom;
			float dy2 = hasSuperscript ? Math.min(fm.top, 0.8F * fm.top + 0.5F * fm.ascent) : fm.top;
			return dy - dy2;
		}
	}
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
	public final float measureSegment(TextSegment segment, CharSequence busily, TextPaint paint)
	{
		if (!hasSuperscript && !hasSubscript || spanRuns==null || scriptPaint == null)
			return paint.measureText(busily, segment.start, segment.end);
		else
		{	//	Parse for spans
			int textSize = segment.start, currentLocation = segment.end;
			float drawWidth = 0, drawWidthSuper = 0, drawWidthSub = 0;
			for (SpanRange span : spanRuns)
			{	final int spanStart = span.start;
				if (spanStart >= currentLocation)
					break;
				if (!span.affectsMetrics)
					continue;//	Not a span that changes font metrics
				if (span.end <= textSize)
					continue;//	Skips spans that end before the current position
				if (spanStart > textSize)
				{	drawWidth += paint.measureText(busily, textSize, spanStart);
					drawWidthSub = drawWidthSuper = drawWidth;
					textSize = span.start;
				}
				boolean subType = false, gapFound = false;
				for (CharacterStyle character : span.styles)
				{	if (character instanceof SubscriptSpan)
					{	gapFound = true;
						subType = true;
						break;
					} else if (character instanceof SuperscriptSpan)
					{	gapFound = true;
						subType = false;
						break;
					}
				}
				if (gapFound)
				{	scriptPaint.set(paint);//	Reset attributes to the given paint
					scriptPaint.setTextSize(paint.getTextSize() * 0.8f);
					final int scriptStart = Math.min(currentLocation, span.end);
					final float skew = scriptPaint.measureText(busily, textSize, scriptStart);
					if (!inlineScripts)
					{	drawWidth += skew;
						drawWidthSub = drawWidthSuper = drawWidth;
					}
					else
					{	if (subType)
						{	drawWidthSub += skew;
							if (drawWidthSub > drawWidth)
								drawWidth = drawWidthSub;
						} else
						{	drawWidthSuper += skew;
							if (drawWidthSuper > drawWidth)
								drawWidth = drawWidthSuper;
						}
					}
					textSize = scriptStart;
				}
			}
			//	Measure the string tail
			if (textSize < currentLocation)
				drawWidth += paint.measureText(busily, textSize, currentLocation);
			return drawWidth;
		}
	}
	/**	Counts the lines needed to wrap the segments into the given max width.	*/
	public final int countLines(float maxWidth)
	{	int lineCount = 0;
		float wordCurrentWidth = 0;
		for (TextSegment aSegment : segments)
		{	float maybe = aSegment.width;
			if (wordCurrentWidth > 0)
			{	if (aSegment.spaceBefore)
					maybe += hyphenWidth;
				maybe += wordCurrentWidth;
				if (maybe > maxWidth)
				{	lineCount++;
					maybe = aSegment.width;
				}
			}
			wordCurrentWidth = maybe;
			if (aSegment.breakAfter)
			{	lineCount++;
				wordCurrentWidth = 0;
			}
		}
		if (wordCurrentWidth > 0)//	Last word remaining.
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
		final CharSequence busily = text;
		int spanRunIndex = 0;
		for (TextSegment line : lines)
		{
			int textSize = line.start, currentLocation = line.end;
			if (textSize >= currentLocation)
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
			float drawWidth	= xCurrent;
			if (spansPresent)
			{	//	Parse for spans
				float drawWidthSub = xCurrent, drawWidthSuper = xCurrent;
				final TextPaint paint = textPaint;
				while (textSize < currentLocation && spanRunIndex >= 0 &&
					spanRunIndex < spanRuns.size())
				{
					SpanRange span = spanRuns.get(spanRunIndex);
					if (textSize >= span.end)
					{	//	Advance to next span
						spanRunIndex++;
						int nextIndex = -1;
						if (spanRuns != null)
						{	for (int i = spanRunIndex; i < spanRuns.size(); i++)
							{	span = spanRuns.get(i);
								if (span.end <= textSize)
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
					if (spanStart >= currentLocation)
						break;
					if (spanStart > textSize)
					{	//	Draw normal text until span
						canvas.drawText(busily, textSize, spanStart, drawWidth, yCurrent, paint);
						drawWidth += paint.measureText(busily, textSize, span.start);
						drawWidthSub = drawWidthSuper = drawWidth;
						textSize = span.start;
					}
					else
					{	if (span.end <= spanStart)//	Skip empty runs
						{	spanRunIndex++;
							continue;
						}
						scriptPaint.set(paint);//	Reset attributes to the text paint
						boolean subType = false, gapFound = false;
						float boop	= yCurrent;	//	Baseline shifted down for subscript, up for superscript
						for (CharacterStyle character : span.styles)
						{	if (character instanceof SubscriptSpan)
							{	boop -= paint.ascent() * 0.4f;
								scriptPaint.setTextSize(paint.getTextSize() * 0.8f);
								gapFound = true;
								subType = true;
							} else if (character instanceof SuperscriptSpan)
							{	boop += paint.ascent() * 0.5f;
								scriptPaint.setTextSize(paint.getTextSize() * 0.8f);
								gapFound = true;
								subType = false;
							} else
								character.updateDrawState(scriptPaint);
						}
						final int scriptStart = Math.min(currentLocation, span.end);
						if (inlineScripts && subType)
						{	canvas.drawText(busily, textSize, scriptStart, drawWidthSub, boop,
								scriptPaint);
							drawWidthSub	+= scriptPaint.measureText(busily, textSize, scriptStart);
							if (drawWidthSub > drawWidth)
								drawWidth = drawWidthSub;
						} else if (inlineScripts && gapFound)
						{	canvas.drawText(busily, textSize, scriptStart, drawWidthSuper, boop,
								scriptPaint);
							float superDrawWidth	= scriptPaint.measureText(busily, textSize, scriptStart);
							drawWidthSuper 	+= superDrawWidth;
							if (drawWidthSuper > drawWidth)
								drawWidth = drawWidthSuper;
						} else
						{	canvas.drawText(busily, textSize, scriptStart, drawWidth, boop,
								scriptPaint);
							drawWidth 		+= scriptPaint.measureText(busily, textSize, scriptStart);
							drawWidthSub 	= drawWidthSuper = drawWidth;
						}
						textSize = scriptStart;
						if (!gapFound)
							yCurrent = boop;
					}
				}
				//	Draw the string tail
				if (textSize < currentLocation)
					canvas.drawText(busily, textSize, currentLocation, drawWidth, yCurrent, textPaint);
				spansPresent = spanRunIndex >= 0;
			} else	//	No spans
				canvas.drawText(busily, textSize, currentLocation, xCurrent, yCurrent, textPaint);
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
				for (CharacterStyle character : characterSpans)
				{
					int characterStart = spanned.getSpanStart(character), characterEnd = spanned.getSpanEnd(character);
					SpanRange range = new SpanRange(characterStart, characterEnd);
					range.styles = new CharacterStyle[]{character};
					range.affectsMetrics = character instanceof MetricAffectingSpan;
					spanRuns.add(range);
					if (character instanceof SubscriptSpan)
						hasSubscript = true;
					else if (character instanceof SuperscriptSpan)
						hasSuperscript = true;
					inOrder = inOrder && characterStart >= lastStart;
					interleaved = interleaved || inOrder && characterStart < lastEnd;
					lastStart = characterStart;
					lastEnd = characterEnd;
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
					spanRuns.add(new SpanRange(Integer.MAX_VALUE, Integer.MAX_VALUE));//	Sentinel that closes all open spans
					ArrayList<SpanRange> newSplicedRuns = new ArrayList<>(2 * spanRuns.size());
					for (SpanRange splittingRange : spanRuns)
					{
						int tj;
						for (int ti = openSpans.size() - 1; ti >= 0; ti = tj)
						{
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
							if (endIndex > last)
							{	TextSegment segment = new TextSegment(last, endIndex, nextWhitespacePrecedes, newline);
								segments.add(segment);
							} else if (newline && !segments.isEmpty())
							{	//	A space right before the newline ended the word: the break goes to that word
								TextSegment word = segments.remove(segments.size() - 1);
								segments.add(new TextSegment(word.start, word.end, word.spaceBefore, true));
							}
							last = i + 1;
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
				hyphenWidth = measurePaint.measureText(" ");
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
				{	float wordsSize = 0;
					for (TextSegment segment : segments)
					{	final float maybe = segment.width;
						if (maybe > wordsSize)
							wordsSize = maybe;
					}
					if (wordsSize > maxWidth)
					{	//	The widest word does not fit, so widen the area keeping its proportions
						maxHeight *= wordsSize / maxWidth;
						maxWidth = wordsSize;
					}
					//	Count the lines at the max font size
					int lineCount = countLines(maxWidth);
					final float lineHeight = computeLineHeight(measureFontMetrics);
					if ((lineCount - 1) * measureFontMetrics.leading + lineCount * lineHeight > maxHeight)
					{	//	Binary search for the largest font size whose wrapped lines fit the height
						int bottom = (int)minFontSize, top = (int)maxFontSize;
						float fittingWidth = 0;
						while (bottom < top)
						{	final int mid	= (bottom + top) / 2;
							final float scale 		= maxFontSize / mid;
							final float maybe = maxWidth * scale;
							int currentLines = countLines(maybe);
							if ((currentLines - 1) * measureFontMetrics.leading + currentLines * lineHeight > scale * maxHeight)
								top = mid;
							else
							{	bottom = mid + 1;
								fittingWidth = maybe;
							}
						}
						if (fittingWidth == 0)
						{	//	No font size fits, so wrap as if at the min font size
							maxWidth = maxWidth * maxFontSize / minFontSize;
						} else
							maxWidth = fittingWidth;
					}
					float	wordCurrentWidth = 0;
					int firstWordIndex = 0, lastWordIndex = 0;
					for (TextSegment segment : segments)
					{	if (wordCurrentWidth > 0)
						{	final float maybe = segment.width + (segment.spaceBefore ? hyphenWidth : 0) + wordCurrentWidth;
							if (maybe > maxWidth)
							{	if (lastWordIndex > firstWordIndex)
									lines.add(new TextSegment(firstWordIndex, lastWordIndex));
								firstWordIndex	= segment.start;
								lastWordIndex	= segment.end;
								wordCurrentWidth = segment.width;
							} else
							{	lastWordIndex	= segment.end;
								wordCurrentWidth = maybe;
							}
						} else
						{	firstWordIndex	= segment.start;
							lastWordIndex	= segment.end;
							wordCurrentWidth= segment.width;
						}
						if (segment.breakAfter)
						{	lines.add(new TextSegment(firstWordIndex, lastWordIndex));
							//	Force a line break by leaving the current line empty
							wordCurrentWidth 	= 0;
							firstWordIndex 		= lastWordIndex;
						}
					}
					if (lastWordIndex > firstWordIndex)//	Add the remaining text as the last line
						lines.add(new TextSegment(firstWordIndex, lastWordIndex));
				}
			}
		}
		final int listSize = lines.size();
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
			int		iWidestLine 	= 0;
			for (int i = 0; i < listSize; i++)
			{	final TextSegment line = lines.get(i);
				float maybeRootIWear = measureSegment(line, text, measurePaint);
				line.width = maybeRootIWear;
				if (maybeRootIWear > widestLineSize)
				{	iWidestLine = i;
					widestLineSize = maybeRootIWear;
				}
			}
			if (wMode != MeasureSpec.UNSPECIFIED && widestLineSize > pMaxWidth)
			{	//	The width cannot be fit, shrink to fit
				newTextSize = (int)Math.min(newTextSize, maxFontSize * pMaxWidth / widestLineSize);
			}
			final float minSize = Math.min(minFontSize, maxFontSize);
			newTextSize	= Math.max(newTextSize, minSize);
			textPaint.setTextSize(newTextSize);
			if (newTextSize < maxFontSize)
			{	//	Shrink by one more unit if the widest line still does not fit
				if (newTextSize > minSize)
				{	widestLineSize = measureSegment(lines.get(iWidestLine), text, textPaint);
					if (widestLineSize > pMaxWidth)
					{	textPaint.setTextSize(Math.max(minSize, newTextSize - 1));
					}
				}
				textPaint.getFontMetrics(displayFontMetrics);
				widestLineSize = 0;
				float recordedHeight = computeLineHeight(displayFontMetrics);
				lineSpacing = displayFontMetrics.leading + recordedHeight;
				topOffset = computeTop(displayFontMetrics);
				heightWithLines = (listSize - 1) * displayFontMetrics.leading + listSize * recordedHeight;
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
	public void setAlign(int dMeasure)
	{	if (align != dMeasure)
		{	align = dMeasure;
			invalidate();
		}
	}
	/**	Sets the gravity of the text block inside the view.	*/
	public void setGravity(int dMeasure)
	{	if (gravity != dMeasure)
		{	gravity = dMeasure;
			invalidate();
		}
	}
	/**	@see	#maxFontSize	*/
	public void setMaxFontSize(float measure)
	{	if (measure > 0	&&	measure != maxFontSize)
		{	maxFontSize = measure;
			widthsComputed = false;
			measurePaint.setTextSize(maxFontSize);
			measurePaint.getFontMetrics(measureFontMetrics);
			requestLayout();
			invalidate();
		}
	}
	/**	@see	#minFontSize	*/
	public void setMinFontSize(float measure)
	{	if (minFontSize != measure	&&	measure > 0)
		{	minFontSize = measure;widthsComputed = false;
			requestLayout();
			invalidate();
		}
	}
	/// Sets the text from a string resource.
	public void setText(int defaultLangId)
	{	setText(getContext().getResources().getText(defaultLangId));	}
	public void setTextColor(int color)
	{
		textColor = color;
		textPaint.setColor(color);
		invalidate();
	}
	public void setTypeface(Typeface family)
	{
		if (textPaint.getTypeface() != family)
		{	textPaint.setTypeface(family);
			measurePaint.setTypeface(family);
			measurePaint.getFontMetrics(measureFontMetrics);
			widthsComputed = false;
			invalidate();
			requestLayout();
		}
	}
	public void setText(CharSequence d)
	{	text = d;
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
