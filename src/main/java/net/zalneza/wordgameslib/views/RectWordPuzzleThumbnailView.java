/*
 * Draws a puzzle as square cells scaled to fit the view. Blocked cells are dark and open cells get
 * a grey border with a white inside, and optionally the letter currently shown in them. Every grey
 * is blended toward white by fakeAlpha. Each setter stores its value and calls invalidate, so a
 * change is redrawn.
 */
package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import puzzle.Puzzle;

/** A small drawing of a puzzle's grid, with its letters or not, faded by a fake alpha toward white. */
public final class RectWordPuzzleThumbnailView extends View {
    public Puzzle<?> puzzle;
    public boolean drawLetters = true;
    public float fakeAlpha = 1f;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectWordPuzzleThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayedPuzzle(Puzzle<?> puzzle) { this.puzzle = puzzle; invalidate(); }

    public void setDrawLetters(boolean drawLetters) { this.drawLetters = drawLetters; invalidate(); }

    public void setFakeAlpha(float fakeAlpha) { this.fakeAlpha = fakeAlpha; invalidate(); }

    private int faded(int grey) {
        // Blends a grey toward white. For example, 0x33 (51) at fakeAlpha 0.5 gives 255 - 204 *
        // 0.5 = 153; 1 keeps the grey, and 0 gives white.
        int value = Math.round(255 - (255 - grey) * fakeAlpha);
        return Color.rgb(value, value, value);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a puzzle is set.
        if (puzzle == null) return;
        // The smaller ratio keeps cells square and the whole grid inside the view. For example,
        // 300x200 for a 15x10 grid gives 20.
        float size = Math.min((float) getWidth() / puzzle.width, (float) getHeight() / puzzle.height);
        paint.setTextSize(size * 0.8f);
        for (int x = 0; x < puzzle.width; x++) {
            for (int y = 0; y < puzzle.height; y++) {
                boolean blocked = puzzle.cellStateAt(x, y).isBlocked();
                paint.setColor(faded(blocked ? 0x33 : 0xDD));
                // The full cell is filled with grey first; for an open cell, the white square
                // inset 1 pixel on each side then leaves a 1-pixel grey border.
                canvas.drawRect(x * size, y * size, (x + 1) * size, (y + 1) * size, paint);
                if (!blocked) {
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(x * size + 1, y * size + 1, (x + 1) * size - 1, (y + 1) * size - 1, paint);
                    char letter = puzzle.letterAt(x, y);
                    // A letter of 0 means nothing is shown in the cell.
                    if (drawLetters && letter > 0) {
                        paint.setColor(faded(0x22));
                        // The text is 0.8 of the cell and centred horizontally by CENTER
                        // alignment; its baseline at 0.8 of the cell height sits it inside the
                        // cell.
                        canvas.drawText(String.valueOf(letter), (x + 0.5f) * size, (y + 0.8f) * size, paint);
                    }
                }
            }
        }
    }
}
