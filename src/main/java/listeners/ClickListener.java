/*
 * Forwards a click to onClick with the holder's adapter position. The position is read at click
 * time, not at bind time, so an item that moved after binding reports where it is now.
 */
package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/** A click on a list item: calls back with the item's adapter position. */
public final class ClickListener implements View.OnClickListener {
    public final Function1 onClick;
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public ClickListener(Function1 onClick, int kind, RecyclerView.ViewHolder holder) {
        this.onClick = onClick;
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION occurs while the item is being removed or the adapter data is changing; such
        // clicks are dropped.
        if (position != RecyclerView.NO_POSITION) onClick.invoke(position);
    }
}
