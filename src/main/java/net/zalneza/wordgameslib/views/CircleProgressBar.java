/*
 * Draws the progress as a green arc that starts at the top and grows clockwise. Each percent is
 * 3.6 degrees. setProgress stores the value and redraws.
 */
package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0 to 100). */
public class CircleProgressBar extends View {
    public int progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
    }

    public void setProgress(int progress) { this.progress = progress; invalidate(); }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is an eighth of the width. The oval is inset by half a stroke so the line
        // stays inside the view; for example, a width of 80 gives a stroke of 10 and an oval from
        // 5 to 75.
        float stroke = getWidth() / 8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, -90, 3.6f * progress, false, paint);
    }
}
