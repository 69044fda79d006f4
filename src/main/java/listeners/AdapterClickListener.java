package listeners;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.zalneza.wordgameslib.activities.StoreActivity;

/** The all-access card of the pack grid: opens the store. */
public final class AdapterClickListener implements View.OnClickListener {
    public AdapterClickListener(RecyclerView.Adapter adapter, int kind) { }

    @Override
    public void onClick(View view) { view.getContext().startActivity(new Intent(view.getContext(), StoreActivity.class)); }
}
