package listeners;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.zalneza.wordgameslib.activities.StoreActivity;

/** The all-access card of the pack grid: opens the store. */
public final class AdapterClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final int kind;

    public AdapterClickListener(RecyclerView.Adapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) { view.getContext().startActivity(new Intent(view.getContext(), StoreActivity.class)); }
}
