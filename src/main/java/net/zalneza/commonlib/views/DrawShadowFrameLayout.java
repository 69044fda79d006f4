/*
 * A FrameLayout that paints a shadow drawable over its children, in a strip as wide as the view
 * whose top is shadowTopOffset and whose height is the drawable's intrinsic height. The
 * constructor reads the drawable and an enable flag from styled attributes. onSizeChanged and
 * setShadowTopOffset both recompute the drawable's bounds from the shared width, offset and height
 * fields. draw paints the children first and then the shadow, so the shadow overlaps them, and it
 * applies shadowAlpha only when the drawable is a nine-patch.
 */
package net.zalneza.commonlib.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.FrameLayout;

import net.zalneza.codewords.R;

import androidx.core.view.ViewCompat;

public final class DrawShadowFrameLayout extends FrameLayout {
    /**
     * Fraction from 0 to 1, scaled to a 0–255 paint alpha in draw; it starts at 1, fully opaque.
     */
    public float shadowAlpha;
    public ObjectAnimator shadowAnimator;
    public final Drawable shadowDrawable;
    public boolean shadowEnabled;
    /**
     * Stays 0 until the first onSizeChanged, so a setShadowTopOffset call before layout sets an
     * empty strip.
     */
    public int shadowHeight;
    public int shadowTopOffset;
    public NinePatchDrawable shadowPatch;
    public int viewWidth;

    static {
        Class<Float> floatClass = float.class;

        new Property<DrawShadowFrameLayout, Float>(floatClass, "shadowAlpha") {
            @Override
            public final Float get(DrawShadowFrameLayout layout) {
                return layout.shadowAlpha;
            }

            @Override
            public final void set(DrawShadowFrameLayout layout, Float alpha) {
                layout.shadowAlpha = alpha;

                ViewCompat.postInvalidateOnAnimation(layout);
            }
        };
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.shadowAlpha = 1f;

        // Index 0 of the styleable holds the shadow drawable and index 1 the enable flag, which
        // defaults to true when unset.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawShadowFrameLayout, 0, 0);
        this.shadowDrawable = array.getDrawable(0);
        boolean willNotDraw = false;
        if (this.shadowDrawable != null) {
            // Lets the drawable ask this view to redraw when its own state changes.
            this.shadowDrawable.setCallback(this);
            if (this.shadowDrawable instanceof NinePatchDrawable) {
                this.shadowPatch = (NinePatchDrawable) this.shadowDrawable;
            }
        }

        this.shadowEnabled = array.getBoolean(1, true);
        if (!this.shadowEnabled || this.shadowDrawable == null) {
            willNotDraw = true;
        }

        // With no drawable or with the shadow disabled, the view is flagged as not drawing itself,
        // so the framework may skip its own drawing pass.
        this.setWillNotDraw(willNotDraw);
        // The TypedArray goes back to the pool here and must not be read after this line.
        array.recycle();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.shadowDrawable != null && this.shadowEnabled) {
            if (shadowPatch != null) {
                // The cast truncates: a shadowAlpha of 0.5 gives 127.5, stored as 127. The alpha
                // stays on the patch's paint until the next draw sets it again.
                this.shadowPatch.getPaint().setAlpha((int)((this.shadowAlpha * 255f)));
            }

            this.shadowDrawable.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        int intrinsicHeight;
        if (this.shadowDrawable != null) {
            intrinsicHeight = this.shadowDrawable.getIntrinsicHeight();
        } else {
            intrinsicHeight = 0;
        }

        this.shadowHeight = intrinsicHeight;
        if (this.shadowDrawable != null) {
            // For a width of 1080, an offset of 48 and an intrinsic height of 12, the bounds
            // become (0, 48, 1080, 60).
            this.shadowDrawable.setBounds(0, this.shadowTopOffset, this.viewWidth, this.shadowTopOffset + this.shadowHeight);
        }
    }

    public final void setShadowTopOffset(int topOffset) {
        this.shadowTopOffset = topOffset;
        if (this.shadowDrawable != null) {
            this.shadowDrawable.setBounds(0, this.shadowTopOffset, this.viewWidth, this.shadowTopOffset + this.shadowHeight);
        }

        // Moving the strip alone would not repaint it, so a redraw is queued for the next
        // animation frame.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
