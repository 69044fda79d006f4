package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** A bar that fills from the left with the progress (0 to 100). */
public final class FlatProgressBar extends CircleProgressBar {
    public FlatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
