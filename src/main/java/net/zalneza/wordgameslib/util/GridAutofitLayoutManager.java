/*
 * A grid whose column count follows its own width, fitting as many columns of columnWidth as the
 * space inside the padding allows, with at least one.
 */
package net.zalneza.wordgameslib.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A grid with as many columns of columnWidth as fit its width. */
public final class GridAutofitLayoutManager extends GridLayoutManager {
    public final int columnWidth;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, 1080 wide with 20 padding per side leaves 1040; with a column width of 300
        // that gives 3 columns. A width of 0 before the first measure keeps the current span
        // count. columnWidth must be positive.
        if (width > 0) setSpanCount(Math.max(1, width / columnWidth));
        super.onLayoutChildren(recycler, state);
    }
}
