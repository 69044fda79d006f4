package net.zalneza.wordgameslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The base of the library's custom views. */
public abstract class BaseView extends View {
    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The measure a plain View would take. */
    public final void defaultMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
