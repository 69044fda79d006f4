/*
 * Draws a codewords grid on top of the base word-puzzle view, printing each cell's code number
 * until a guess is placed for that code, and highlighting the cells that share the selected code.
 * Code text sizes and positions are recomputed in onLayoutChanged from the cell size, and drawCell
 * reads those cached values, so a layout pass must run before drawing. selectedLetterCode is the
 * shared selection state: -1 means nothing is selected, and it is reset whenever the puzzle is
 * bound or changed.
 */
package net.zalneza.codewords.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import net.zalneza.codewords.R;
import net.zalneza.wordgameslib.views.BaseWordPuzzleView;

import puzzle.CodewordsPuzzle;
import cell.CellState;

public final class CWPuzzleView extends BaseWordPuzzleView {
    public final Paint largeCodePaint;
    public PointF largeCodeOffset;
    public final float minCodeSize;
    public final float minLargeCodeSize;
    /**
     * Zero-based code of the selected letter, or -1 for none; cells with this code are
     * highlighted.
     */
    public int selectedLetterCode;
    public final Paint smallCodePaint;
    public float smallCodeOffset;
    /**
     * When true each code is drawn centred in its cell at a larger size; otherwise it is drawn
     * small near the cell's top-right corner.
     */
    public boolean useLargeCodes;

    public CWPuzzleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Resources resources = getResources();
        this.minCodeSize = (float) resources.getDimensionPixelSize(R.dimen.puzzle_min_code_size);
        this.minLargeCodeSize = (float) resources.getDimensionPixelSize(R.dimen.puzzle_min_large_code_size);
        TypedValue typedValue = new TypedValue();
        TypedValue typedValue2 = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.cwPuzzleLetterCodeColor, typedValue, true);
        getContext().getTheme().resolveAttribute(R.attr.cwPuzzleLetterCodeLargeColor, typedValue2, true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setTextAlign(Paint.Align.RIGHT);
        paint2.setColor(typedValue.data);
        this.smallCodePaint = paint2;
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setColor(typedValue2.data);
        this.largeCodePaint = paint3;
    }

    @Override
    public final void onPuzzleBound() {
        this.selectedLetterCode = -1;
        invalidate();
    }

    @Override
    public final void onCellTapped(Point point) {
        if (!this.playLocked) {
            // letterCode is negative for cells without a code, and such taps fall into the
            // clearing case below.
            int code = getCwPuzzle().cellAt(point.x, point.y).letterCode;
            // Tapping the already selected code, a solved letter or an empty cell clears the selection
            if (code < 0 || getCwPuzzle().letterAt(code).solved || this.selectedLetterCode == code) {
                code = -1;
            }
            this.selectedLetterCode = code;
            invalidate();
        }
    }

    @Override
    public final void drawCell(Canvas canvas, int x, int y, RectF rectF) {
        super.drawCell(canvas, x, y, rectF);
        int code = getCwPuzzle().cellAt(x, y).letterCode;
        if (code >= 0) {
            CodewordsPuzzle.PuzzleLetter letterAt = getCwPuzzle().letterAt(code);
            // A code number is drawn only while no guess is assigned to its letter (guessCode
            // negative).
            if (letterAt.guessCode < 0) {
                // Codes are zero-based internally but shown one-based, so code 0 is labelled "1".
                String valueOf = String.valueOf(code + 1);
                if (this.useLargeCodes) {
                    canvas.drawText(valueOf, rectF.left + (getCellSize() / (float) 2), rectF.top + this.largeCodeOffset.y, this.largeCodePaint);
                } else {
                    // Inset from the cell edges: the larger of two grid-line widths and a tenth of
                    // the cell, e.g. a 60 px cell with 2 px lines gives max(4, 6) = 6 px.
                    float max = Math.max((float) (getGridLineSizePx() * 2), 0.1f * getCellSize());
                    canvas.drawText(valueOf, (rectF.left + getCellSize()) - max, (rectF.top + this.smallCodeOffset) + max, this.smallCodePaint);
                }
            }
        }
    }

    @Override
    public final void onLayoutChanged() {
        // Shrink factor for small codes: 1 when the cell is at least the base minimum size,
        // otherwise cellSize divided by that minimum, e.g. 30 px cells against a 40 px minimum
        // give 1 / max(1, 1.33) = 0.75.
        float max = 1.0f / Math.max(1.0f, getBaseMinCellSizeIfZoomAllowed() / getCellSize());
        setZoomFactor(1.0f);
        float smallBase = getCellSize() * 0.33f;
        // Small codes take a third of the cell, never less than their minimum size, then shrink by
        // the factor above.
        float max2 = Math.max(this.minCodeSize, smallBase) * max;
        float largeBase = getCellSize() * 0.55f;
        // Large codes take 55% of the cell, never less than their own minimum, and are not shrunk.
        float max3 = Math.max(this.minLargeCodeSize, largeBase);
        Paint paint = this.smallCodePaint;
        paint.setTextSize(max2);
        Paint paint2 = this.largeCodePaint;
        paint2.setTextSize(max3);
        float cellSize = getCellSize();
        float cellSize2 = getCellSize();
        Rect rect = new Rect();
        // The digit "1" is measured as a representative glyph for placing every code.
        paint2.getTextBounds("1", 0, 1, rect);
        // Offset that centers a large code inside its cell
        this.largeCodeOffset = new PointF((cellSize / ((float) 2)) - (((float) rect.width()) / ((float) 2)), (cellSize2 / ((float) 2)) + (((float) rect.height()) / ((float) 2)));
        // Subtracting the glyph's left and bottom bearings centres the visible ink rather than the
        // text origin.
        this.largeCodeOffset.x -= (float) rect.left;
        this.largeCodeOffset.y -= (float) rect.bottom;
        Rect rect2 = new Rect();
        paint.getTextBounds("1", 0, 1, rect2);
        // Small codes are drawn this far below the cell top, so their baseline sits one
        // digit-height down.
        this.smallCodeOffset = (float) rect2.height();
    }

    @Override
    public final boolean isCellHighlighted(int x, int y) {
        CellState cellAt = getCwPuzzle().cellAt(x, y);
        // Fixed cells are never highlighted, even when their code matches the selection.
        return !cellAt.isFixed() && cellAt.letterCode == this.selectedLetterCode;
    }

    public final void setSelectedLetterCode(int selectedLetterCode) {
        this.selectedLetterCode = selectedLetterCode;
        invalidate();
    }

    public final void setUseLargeCodes(boolean useLargeCodes) {
        this.useLargeCodes = useLargeCodes;
        // Unlike setSelectedLetterCode this does not call invalidate; it only clears layoutValid.
        this.layoutValid = false;
    }

    private final CodewordsPuzzle getCwPuzzle() {
        return (CodewordsPuzzle) super.getPuzzle();
    }

    @Override
    public final void onPuzzleChanged() {
        // Unlike onPuzzleBound this clears the selection without calling invalidate.
        this.selectedLetterCode = -1;
    }

    public final int getSelectedLetterCode() {
        return this.selectedLetterCode;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
