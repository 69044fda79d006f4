/*
 * Draws a rectangular letter grid from a Puzzle, with overlays for selection, hints, invalid cells
 * and per-cell animated colors, and turns touches into panning, pinch zoom and cell taps. Layout
 * is lazy: setters and size changes clear layoutValid, and the next onDraw works out the unzoomed
 * cell size, zoom limits, letter size and baseline, then resets scrolling. Drawing translates by
 * scrollOffset plus contentOffset and scales by zoomFactor, so cells and lines are placed in
 * unzoomed cell units. viewCoordsToCell inverts the same transform for taps. Subclasses supply
 * code highlighting and tap handling through isCellHighlighted and onCellTapped.
 */
package net.zalneza.wordgameslib.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import kotlin.math.MathKt;

import java.util.HashMap;

import cell.CellState;
import core.AdsRuntime;
import core.AppController;
import net.zalneza.codewords.R;
import puzzle.Cell;
import puzzle.Puzzle;
import style.LetterStyle;
import util.TypefaceCache;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static android.graphics.Color.rgb;
import static java.lang.Float.isNaN;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Displays a rectangular word puzzle grid, with optional zoom and scrolling, and reports taps on its cells.
 */
public abstract class BaseWordPuzzleView extends BaseView
{
	/**
	 * Told after a tap lands on a cell, once onCellTapped has run.
	 */
	public interface RectWordPuzzleViewListener
	{
		void onSelectionMade();
	}


	/**
	 * Animated fill for one cell. setColor redraws the whole view so an animator can drive it
	 * frame by frame, and drawCell gives it priority over every other overlay.
	 */
	public final class CellColor
	{
		public int color;

		public final void setColor(int color)
		{
			this.color = color;
			invalidate();
		}
	}

	/**
	 * Multiplies the zoom by each step's scale factor, leaving the limits to setZoomFactor.
	 * Setting zooming suppresses panning and the tap until the finger lifts.
	 */
	public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public final boolean onScale(ScaleGestureDetector detector)
		{
			zooming = true;
			setZoomFactor(zoomFactor * detector.getScaleFactor());

			return true;
		}
	}


	/**
	 * When set, the view takes the whole offered width and centers the grid horizontally;
	 * fitHeight does the same vertically.
	 */
	public final boolean fitWidth;
	public final boolean fitHeight;
	public boolean allowZoom;

	public final int backgroundColor;

	/**
	 * Applied only when zoom is allowed: they bound the base cell size and set maxZoomFactor.
	 */
	public final float minCellSizeIfZoomAllowedPx;
	public final int baseMinCellSizePx;
	public Puzzle<?> puzzle;
	public LetterStyle letterStyle;

	public final float maxCellSizeIfZoomAllowedPx;
	public float minZoomFactor;
	public float maxZoomFactor;

	/**
	 * Scale on top of cellSize at draw time; setZoomFactor keeps it within [minZoomFactor,
	 * maxZoomFactor].
	 */
	public float zoomFactor;

	/**
	 * Unzoomed cell edge in pixels from the last layout. It is 0 until a puzzle and a nonzero size
	 * exist, and while it is 0 touches are not handled.
	 */
	public float cellSize;
	/**
	 * Overlay flags indexed [x][y] over the grid; null means no overlay of that kind.
	 */
	public boolean[][] highlightedCells;
	public boolean[][] hintedCells;
	public boolean[][] invalidCells;
	public Puzzle<?>.Selection selectedWord;

	public final float minLetterSize;
	public final float scrollIndicatorMaxSize;
	public final int scrollAboveDelta;

	public final int gridLineSize;
	public final int thickLineSize;

	public int invalidHighlightColor;
	public int hintHighlightColor;
	public int invalidFlashColor;
	public int wordHighlightColor;

	public final Paint gridPaint;
	public final Paint thickLinePaint;
	public final Paint wordHighlightPaint;
	public final Paint cellFillPaint;
	public final Paint blackCellPaint;
	public final Paint blankCellPaint;
	public final Paint codeHighlightPaint;
	public final Paint letterPaint;
	public final Paint boldLetterPaint;

	public final ScaleGestureDetector scaleDetector;
	public boolean dragging;
	public boolean zooming;
	/**
	 * Pan distance, kept between minus getMaxScrollOffset() and 0. It is null until the first
	 * layout in onDraw creates it.
	 */
	public PointF scrollOffset;
	/**
	 * Room for half the thick border and, with fitWidth or fitHeight, the centering gap.
	 */
	public final PointF contentOffset = new PointF();
	public PointF touchDownPoint;
	public PointF lastTouchPoint;
	/**
	 * Reused results of getTotalOffset and getMaxScrollOffset, so drawing and touch handling
	 * allocate nothing. Each call overwrites the previous result.
	 */
	public final PointF totalOffsetBuffer = new PointF();

	public final PointF maxScrollOffsetBuffer = new PointF();

	public final ShapeDrawable leftIndicator;
	public final ShapeDrawable topIndicator;
	public final ShapeDrawable rightIndicator;
	public final ShapeDrawable bottomIndicator;

	/**
	 * Cleared by setters and size changes; while it is false, onDraw rebuilds the layout first.
	 */
	public boolean layoutValid;

	public RectWordPuzzleViewListener listener;

	public PointF letterOffset;
	/**
	 * Per-cell animated colors. AnimationEndCallbackListener drops the whole grid;
	 * ClearCellOnAnimationEndListener drops single entries.
	 */
	public CellColor[][] animatedCells;
	public Animator cellAnimator;
	public Animator highlightAnimator;


	public boolean useLargeLetters;
	/**
	 * Blocks taps only; panning and zooming still work.
	 */
	public boolean playLocked;

	/**
	 * Position of the grid's top-left corner in view pixels.
	 */
	private PointF getTotalOffset()
	{
		totalOffsetBuffer.set(scrollOffset.x + contentOffset.x, scrollOffset.y + contentOffset.y);
		return totalOffsetBuffer;
	}

	/**
	 * How far zoomed content overflows the view. Example: cell 40, zoom 1.5, width 10 gives 600
	 * px; a 400 px view with a 4 px thick line gives 600 - 400 + 2 = 202.
	 */
	private PointF getMaxScrollOffset()
	{
		maxScrollOffsetBuffer.set(cellSize * zoomFactor * puzzle.width - getWidth() + thickLineSize / 2.0f, cellSize * zoomFactor * puzzle.height - getHeight() + thickLineSize / 2.0f);
		return maxScrollOffsetBuffer;
	}

	/**
	 * Needs puzzle and scrollOffset set once the view has a size. Before that it returns early,
	 * because the limits depend on the view's dimensions.
	 */
	public final void clampScrollOffset()
	{
		int w = getWidth();
		int h = getHeight();

		if(w <= 0 || h <= 0) return;

		PointF maxSO = getMaxScrollOffset();

		// Keeps scrolling within [-max, 0]. When the grid fits, max is negative, say -100, so
		// max(100, x) is at least 100 and min(0, …) yields 0: no scrolling.
		scrollOffset.set(min(0.0f, max(-maxSO.x, scrollOffset.x)), min(0.0f, max(-maxSO.y, scrollOffset.y)));

		float grid = thickLineSize / 2.0f;

		contentOffset.set(max(0, grid + (fitWidth ? (w - cellSize * zoomFactor * puzzle.width - thickLineSize) / 2.0f : 0)),
		                  max(0, grid + (fitHeight ? (h - cellSize * zoomFactor * puzzle.height - thickLineSize) / 2.0f : 0)));

		invalidate();
	}

	/**
	 * A third of the hidden distance, capped at scrollIndicatorMaxSize; 90 hidden px gives 30. NaN
	 * maps to 0 because roundToInt throws on NaN.
	 */
	public final int toIndicatorSize(float v)
	{
		return MathKt.roundToInt(min(scrollIndicatorMaxSize, isNaN(v) ? 0 : v * 0.333f));
	}


	public abstract boolean isCellHighlighted(int x, int y);


	public abstract void onCellTapped(Point p);


	public void onPuzzleChanged() { }
	public void onLayoutChanged() { }
	public abstract void onPuzzleBound();


	public final Puzzle<?> getPuzzle()
	{
		return puzzle;
	}


	/**
	 * Paints one cell into dst in unzoomed canvas units.
	 */
	public void drawCell(Canvas canvas, int x, int y, RectF dst)
	{
		CellState cs = puzzle.cellStateAt(x, y);
		boolean highlighted = (highlightedCells != null && highlightedCells[x][y]);
		boolean hinted = (hintedCells != null && hintedCells[x][y]);
		boolean codeHighlighted = isCellHighlighted(x, y);
		boolean blank = (cs == null);
		boolean invalid = (invalidCells != null && invalidCells[x][y]);
		boolean selected = (selectedWord != null && selectedWord.cells.contains(cs));
		CellColor animatedCell = (animatedCells != null ? animatedCells[x][y] : null);

		// Blocked cells keep the black paint and get no overlay or letter.
		Paint p = blackCellPaint;

		if(blank || !cs.isBlocked())
		{
			p = cellFillPaint;

			// Overlay priority is animated, selected, hinted, invalid, then highlighted, which
			// uses invalidFlashColor. The shared cellFillPaint is recolored per cell; with no
			// overlay, p becomes null and nothing else is filled.
			if(animatedCell != null) p.setColor(animatedCell.color);
			else if(selected) p.setColor(wordHighlightColor);
			else if(hinted) p.setColor(hintHighlightColor);
			else if(invalid) p.setColor(invalidHighlightColor);
			else if(highlighted) p.setColor(invalidFlashColor);
			else p = null;

			// Blank cells get their base fill and code-highlighted cells their tint under any
			// overlay. The short-circuit in the outer condition keeps a null cs from being
			// dereferenced.
			if(blank) canvas.drawRect(dst, blankCellPaint);
			else if(codeHighlighted) canvas.drawRect(dst, codeHighlightPaint);
		}

		if(p != null) canvas.drawRect(dst, p);

		if(!blank && !cs.isBlocked())
		{
			char letter = puzzle.letterAt(x, y);

			// A zero char means no letter. The paint is center-aligned, so x is the cell's middle
			// and letterOffset.y gives the baseline.
			if(letter > 0)
				canvas.drawText(String.valueOf(letter), dst.left + cellSize / 2, dst.top + letterOffset.y, (!cs.bold ? letterPaint : boldLetterPaint));
		}
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(puzzle == null)
		{
			defaultMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int lineSize = thickLineSize;
		int size = MathKt.roundToInt(min((w - lineSize / 2.0f) / puzzle.width, (h - lineSize / 2.0f) / puzzle.height));

		boolean wOkay = (wMode == MeasureSpec.EXACTLY || fitWidth);
		boolean hOkay = (hMode == MeasureSpec.EXACTLY || fitHeight);

		setMeasuredDimension(wOkay ? w : size * puzzle.width, hOkay ? h : size * puzzle.height);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Defers the layout rebuild to the next onDraw, which reads the new size.
		layoutValid = false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if(puzzle == null || cellSize <= 0) return false;

		// The scale detector sees every event when zoom is on, so a pinch can start mid-gesture.
		if(allowZoom) scaleDetector.onTouchEvent(event);

		switch(event.getAction())
		{
			// Returning true claims the gesture so MOVE and UP arrive.
			case MotionEvent.ACTION_DOWN:
				touchDownPoint = new PointF(event.getX(), event.getY());
				lastTouchPoint = new PointF(event.getX(), event.getY());
				return true;

			case MotionEvent.ACTION_MOVE:
				// Panning happens only with zoom allowed and no pinch in progress. A drag starts
				// once total movement from touch-down reaches scrollAboveDelta on either axis, and
				// after that only the per-event delta is applied.
				if(allowZoom && !zooming && touchDownPoint != null)
				{
					float pdx = event.getX() - touchDownPoint.x;
					float pdy = event.getY() - touchDownPoint.y;

					float dx = event.getX() - lastTouchPoint.x;
					float dy = event.getY() - lastTouchPoint.y;

					// Updated even before a drag starts, so the first drag step doesn't jump by
					// the accumulated slop.
					lastTouchPoint = new PointF(event.getX(), event.getY());

					if(!dragging && (abs(pdx) >= scrollAboveDelta || abs(pdy) >= scrollAboveDelta))
						dragging = true;

					if(dragging)
					{
						scrollOffset.set(scrollOffset.x + dx, scrollOffset.y + dy);
						clampScrollOffset();
					}
				}

				return true;

			// A lift counts as a tap only without dragging or zooming; any tap clears
			// highlightedCells first.
			case MotionEvent.ACTION_UP:
				if(!dragging && !zooming && !playLocked)
				{
					float dx = event.getX();
					float dy = event.getY();

					Point p = viewCoordsToCell(dx, dy);

					if(p != null && !playLocked)
					{
						highlightedCells = null;
						onCellTapped(p);

						if(listener != null) listener.onSelectionMade();
						invalidate();
					}
				}

				// Resets gesture state so the next touch starts fresh.
				dragging = zooming = false;
				touchDownPoint = null;

				return true;
		}

		// Other actions go to the superclass, including secondary-pointer events whose getAction
		// value carries a pointer index.
		return super.onTouchEvent(event);
	}

	/**
	 * Maps view pixels to a grid cell, or null outside the grid.
	 */
	private Point viewCoordsToCell(float dx, float dy)
	{
		if(puzzle == null) return null;

		PointF to = getTotalOffset();
		// Floor rather than a cast so small negative coordinates give -1 and are rejected.
		// Example: offset 50, 60 px per cell, x 200 gives 150 / 60 = 2.5, so column 2.
		int x = (int) Math.floor((dx - to.x) / (cellSize * zoomFactor));
		int y = (int) Math.floor((dy - to.y) / (cellSize * zoomFactor));

		return (x >= 0 && y >= 0 && x < puzzle.width && y < puzzle.height ? new Point(x, y) : null);
	}


	public final float getGridLineSizePx()
	{
		return gridLineSize;
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Layout rebuild: needs a puzzle and a nonzero size, otherwise cellSize is set to 0, which
		// blocks drawing and touches.
		if(!layoutValid)
		{
			layoutValid = false;

			int w = getWidth();
			int h = getHeight();

			if(puzzle != null && w > 0 && h > 0)
			{
				float lineSize = thickLineSize;

				// Largest cell that fits the whole grid, leaving half a thick line of margin.
				float cellSizeNoZoom = min((w - lineSize / 2.0f) / puzzle.width, (h - lineSize / 2.0f) / puzzle.height);

				this.cellSize = cellSizeNoZoom;

				// With zoom on, the base size is pulled into [min, max]; a grid too big to fit
				// then overflows and scrolls.
				if(allowZoom)
				{
					if(cellSizeNoZoom < minCellSizeIfZoomAllowedPx) this.cellSize = minCellSizeIfZoomAllowedPx;
					else if(cellSizeNoZoom > maxCellSizeIfZoomAllowedPx) this.cellSize = maxCellSizeIfZoomAllowedPx;
				}

				// Any earlier pan is discarded, since offsets from the old cell size no longer
				// apply.
				scrollOffset = new PointF();
				dragging = false;

				// Works out to 1 in every case, since max(noZoom, min) is never below cellSize, so
				// zooming never shrinks cells below their base size.
				minZoomFactor = min(1.0f, max(cellSizeNoZoom, minCellSizeIfZoomAllowedPx) / this.cellSize);
				// Example: base 30, max 80 gives 2.67; it never falls below minZoomFactor.
				maxZoomFactor = max(minZoomFactor, maxCellSizeIfZoomAllowedPx / this.cellSize);

				max(1.0f, baseMinCellSizePx / this.cellSize);

				// Resets zoom, which also clamps scrolling and redraws.
				setZoomFactor(1.0f);

				float letterSizeFactor = (letterStyle != null ? letterStyle.sizeFactor : 1.0f);
				float letterFactor = (useLargeLetters ? 0.91f : 0.75f);
				// Example: cell 40, style factor 1, normal letters gives 30 px; minLetterSize is a
				// floor.
				float letterSize = this.cellSize * (letterSizeFactor * letterFactor);

				letterSize = max(minLetterSize, letterSize);

				letterPaint.setTextSize(letterSize);
				boldLetterPaint.setTextSize(letterSize);

				float cellSize = this.cellSize;
				Rect textBounds = new Rect();

				letterPaint.getTextBounds("A", 0, 1, textBounds);
				// Puts the glyph box of "A" at the cell's vertical center. Example: cell 40,
				// bounds top -22, bottom 0 gives 20 + 11 - 0 = 31.
				letterOffset = new PointF((cellSize / 2) - textBounds.width() / 2.0f - textBounds.left, textBounds.height() / 2.0f + cellSize / 2 - textBounds.bottom);
				layoutValid = true;
				onLayoutChanged();
				invalidate();
			}
			else this.cellSize = 0.0f;
		}

		// Skips drawing until layout has produced a usable cell size.
		if(!layoutValid || cellSize <= 0.1f) return;

		PointF translation = getTotalOffset();

		canvas.save();
		canvas.translate(translation.x, translation.y);
		// Scaling is skipped when zoom is within 0.001 of 1.
		if(zoomFactor <= 0.999f || zoomFactor >= 1.001) canvas.scale(zoomFactor, zoomFactor);

		for(int x = 0; x < puzzle.width; ++x)
		{
			for(int y = 0; y < puzzle.height; ++y)
			{
				float cs = cellSize;
				// Unzoomed units; the canvas scale applies the zoom.
				RectF dst = new RectF(x * cs, y * cs, (x + 1) * cs, (y + 1) * cs);

				drawCell(canvas, x, y, dst);
			}
		}

		Paint p = gridPaint;
		Paint thickP = thickLinePaint;

		for(int y = 0; y <= puzzle.height; ++y)
		{
			// Outer edges use the thick paint. Horizontal lines stretch half their stroke past
			// each side so border corners meet.
			Paint p2 = (y == 0 || y == puzzle.height ? thickP : p);
			float lineOffset = p2.getStrokeWidth() / 2;
			canvas.drawLine(-lineOffset, y * cellSize, puzzle.width * cellSize + lineOffset, y * cellSize, p2);
		}

		for(int x = 0; x <= puzzle.width; ++x)
		{
			Paint p2 = (x == 0 || x == puzzle.width ? thickP : p);
			// Vertical lines need no extension because the horizontal ones already cover the
			// corners.
			canvas.drawLine(x * cellSize, 0, x * cellSize, puzzle.height * cellSize, p2);
		}

		if(selectedWord != null && !selectedWord.cells.isEmpty())
		{
			Cell firstCell = (!selectedWord.cells.isEmpty() ? selectedWord.cells.get(0) : null);
			Cell lastCell = (!selectedWord.cells.isEmpty() ? selectedWord.cells.get(selectedWord.cells.size() - 1) : null);

			if(firstCell != null && lastCell != null)
			{
				p = wordHighlightPaint;
				// The outline uses 90% of each RGB channel of the fill; for example (200,100,50)
				// becomes (180,90,45). rgb() makes it opaque.
				p.setColor(rgb(MathKt.roundToInt(red(wordHighlightColor) * 0.9f), MathKt.roundToInt(green(wordHighlightColor) * 0.9f), MathKt.roundToInt(blue(wordHighlightColor) * 0.9f)));

				// Stroke rectangle from the first cell's top-left to the last cell's bottom-right.
				canvas.drawRect(firstCell.x * cellSize, firstCell.y * cellSize, (lastCell.x + 1) * cellSize, (lastCell.y + 1) * cellSize, p);
			}
		}

		// Restored first so the indicators are drawn in fixed view coordinates.
		canvas.restore();

		PointF maxSO = getMaxScrollOffset();
		// Left and top grow with how far the content is scrolled; right and bottom with how much
		// remains. Example: max 202, scroll -60 gives left 20 and right 47, before the cap.
		int indicatorLeft = toIndicatorSize(-scrollOffset.x);
		int indicatorTop = toIndicatorSize(-scrollOffset.y);
		int indicatorRight = toIndicatorSize(scrollOffset.x + maxSO.x);
		int indicatorBottom = toIndicatorSize(scrollOffset.y + maxSO.y);

		if(indicatorLeft >= 1)
		{
			leftIndicator.setBounds(0, 0, indicatorLeft, getHeight());
			leftIndicator.draw(canvas);
		}

		if(indicatorTop >= 1)
		{
			topIndicator.setBounds(0, 0, getWidth(), indicatorTop);
			topIndicator.draw(canvas);
		}

		if(indicatorRight >= 1)
		{
			rightIndicator.setBounds(getWidth() - indicatorRight, 0, getWidth(), getHeight());
			rightIndicator.draw(canvas);
		}

		if(indicatorBottom >= 1)
		{
			bottomIndicator.setBounds(0, getHeight() - indicatorBottom, getWidth(), getHeight());
			bottomIndicator.draw(canvas);
		}
	}


	public BaseWordPuzzleView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	public BaseWordPuzzleView(Context context, AttributeSet attrs, int defStyle)
	{
		// Attribute lookup always uses wordPuzzleViewStyle as the default style.
		super(context, attrs, R.attr.wordPuzzleViewStyle);

		// Makes sure onDraw is called.
		this.setWillNotDraw(false);

		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WordPuzzleView, R.attr.wordPuzzleViewStyle, 0);

		// Attributes are read by their index in the WordPuzzleView styleable.
		fitWidth = a.getBoolean(0, false);
		fitHeight = a.getBoolean(1, false);
		backgroundColor = a.getColor(2, Color.WHITE);
		setBackgroundColor(backgroundColor);


		minLetterSize = res.getDimensionPixelSize(R.dimen.puzzle_min_letter_size);
		minCellSizeIfZoomAllowedPx = res.getDimensionPixelSize(R.dimen.min_cell_size_if_zoom_allowed);
		maxCellSizeIfZoomAllowedPx = res.getDimensionPixelSize(R.dimen.max_cell_size_if_zoom_allowed);
		baseMinCellSizePx = res.getDimensionPixelSize(R.dimen.base_min_cell_size_if_zoom_allowed);
		res.getDimensionPixelSize(R.dimen.no_base_zoom_if_excess_below);
		scrollIndicatorMaxSize = res.getDimensionPixelSize(R.dimen.puzzle_scroll_indicator_max_size);
		scrollAboveDelta = res.getDimensionPixelSize(R.dimen.puzzle_scroll_above_delta);

		gridLineSize = max(1, res.getDimensionPixelSize(R.dimen.puzzle_grid_line_size));
		// Border lines are twice the inner line width, which is at least 1 px.
		thickLineSize = gridLineSize * 2;

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(gridLineSize);
		gridPaint.setColor(a.getColor(11, Color.RED));

		thickLinePaint = new Paint(gridPaint);
		thickLinePaint.setStrokeWidth(thickLineSize);
		thickLinePaint.setColor(a.getColor(3, Color.TRANSPARENT));


		// Inherits STROKE, so the selection is an outline three grid lines thick.
		wordHighlightPaint = new Paint(thickLinePaint);
		wordHighlightPaint.setStrokeWidth(gridLineSize * 3);


		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		blackCellPaint = new Paint(p);
		blackCellPaint.setColor(a.getColor(4, Color.TRANSPARENT));

		// Has no color of its own; drawCell sets one per cell.
		cellFillPaint = new Paint(p);

		codeHighlightPaint = new Paint(p);
		codeHighlightPaint.setColor(a.getColor(R.styleable.WordPuzzleView_codeHighlightColor, Color.TRANSPARENT));

		blankCellPaint = new Paint(p);
		blankCellPaint.setColor(a.getColor(R.styleable.WordPuzzleView_blankCellColor, Color.TRANSPARENT));

		letterPaint = new Paint();
		letterPaint.setAntiAlias(true);
		letterPaint.setColor(a.getColor(9, Color.TRANSPARENT));
		letterPaint.setTextAlign(Paint.Align.CENTER);

		boldLetterPaint = new Paint(letterPaint);
		boldLetterPaint.setColor(a.getColor(10, Color.TRANSPARENT));


		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

		int indicatorColor = a.getColor(12, Color.TRANSPARENT);
		// Fading to the same RGB with alpha 0 keeps the gradient from darkening toward transparent
		// black.
		int indicatorColorTransparent = Color.argb(0, Color.red(indicatorColor), Color.green(indicatorColor), Color.blue(indicatorColor));

		leftIndicator = new ShapeDrawable(new RectShape());
		leftIndicator.setShaderFactory(new RightEdgeGradientFactory(indicatorColorTransparent, indicatorColor));
		topIndicator = new ShapeDrawable(new RectShape());
		topIndicator.setShaderFactory(new BottomEdgeGradientFactory(indicatorColorTransparent, indicatorColor));
		rightIndicator = new ShapeDrawable(new RectShape());
		rightIndicator.setShaderFactory(new LeftEdgeGradientFactory(indicatorColorTransparent, indicatorColor));
		bottomIndicator = new ShapeDrawable(new RectShape());
		bottomIndicator.setShaderFactory(new TopEdgeGradientFactory(indicatorColorTransparent, indicatorColor));

		// Called after the letter paints exist, since it sets their typeface.
		setLettersTypeface(((AppController) AdsRuntime.instance).letterStyles.chosen());

		a.recycle();
	}


	/**
	 * Triggers a layout rebuild on the next draw only when the value actually changes.
	 */
	public final void setAllowZoom(boolean allowZoom)
	{
		boolean oldValue = this.allowZoom;
		this.allowZoom = allowZoom;

		if(allowZoom != oldValue)
			layoutValid = false;
	}

	public final void setPlayLocked(boolean playLocked)
	{
		this.playLocked = playLocked;
	}

	/**
	 * Swaps the puzzle without resetting overlays or layout.
	 */
	public final void setPuzzle(Puzzle<?> puzzle)
	{
		this.puzzle = puzzle;
	}

	/**
	 * Overlay arrays follow the old grid's size, so they are dropped, and layout is rebuilt for
	 * the new dimensions.
	 */
	public final void setDisplayedPuzzle(Puzzle<?> puzzle)
	{
		this.puzzle = puzzle;
		highlightedCells = hintedCells = invalidCells = null;

		onPuzzleChanged();

		layoutValid = false;
	}

	public final float getCellSize()
	{
		return cellSize;
	}

	public final float getBaseMinCellSizeIfZoomAllowed()
	{
		return baseMinCellSizePx;
	}

	public final void setRectWordPuzzleViewListener(RectWordPuzzleViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Letter size depends on this, so layout is rebuilt.
	 */
	public final void setUseLargeLetters(boolean useLargeLetters)
	{
		this.useLargeLetters = useLargeLetters;
		layoutValid = false;
	}

	/**
	 * Example: limits 1 to 2.67 and a request of 3 gives 2.67. Scrolling is then clamped to the
	 * new content size.
	 */
	public final void setZoomFactor(float zoomFactor)
	{
		this.zoomFactor = zoomFactor;
		if(zoomFactor < minZoomFactor) this.zoomFactor = minZoomFactor;
		else if(zoomFactor > maxZoomFactor) this.zoomFactor = maxZoomFactor;

		clampScrollOffset();
	}

	/**
	 * Each of these setters stores a color and redraws, so an animator can drive it frame by
	 * frame.
	 */
	public final void set_animWordHighlightColor(int color)
	{
		this.wordHighlightColor = color;
		invalidate();
	}

	public final void set_animHintHighlightColor(int color)
	{
		this.hintHighlightColor = color;
		invalidate();
	}

	public final void set_animInvalidHighlightColor(int color)
	{
		this.invalidHighlightColor = color;
		invalidate();
	}

	public final void set_animInvalidFlashColor(int color)
	{
		this.invalidFlashColor = color;
		invalidate();
	}

	/**
	 * Requires a non-null style. Its sizeFactor takes effect only at the next layout rebuild.
	 */
	public final void setLettersTypeface(LetterStyle letterStyle)
	{
		//How the letters will be drawn in the cells.
		this.letterStyle = letterStyle;

		Context context = getContext();
		Typeface newTypeface;

		if(letterStyle.fontAsset != null)
		{
			AssetManager assets = context.getAssets();
			String fontAsset = letterStyle.fontAsset;
			HashMap<String, Typeface> cache = TypefaceCache.cache;

			// Typefaces loaded from assets are cached by path
			synchronized(cache)
			{
				// Holding the shared cache's lock across the check and the put means each path is
				// loaded once, even with several views.
				if(!cache.containsKey(fontAsset))
					cache.put(fontAsset, Typeface.createFromAsset(assets, fontAsset));
				newTypeface = cache.get(fontAsset);
			}
		}
		else newTypeface = Typeface.defaultFromStyle(letterStyle.typefaceStyle);

		letterPaint.setTypeface(newTypeface);
		boldLetterPaint.setTypeface(newTypeface);
	}
}
