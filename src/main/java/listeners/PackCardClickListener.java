package listeners;

import android.content.Intent;
import android.view.View;

import data.PackManager;
import net.zalneza.wordgameslib.activities.StoreActivity;

/** A pack that is bought rather than unlocked: opens the store. */
public final class PackCardClickListener implements View.OnClickListener {
    public PackCardClickListener(PackManager.PackInfo pack, int kind) { }

    @Override
    public void onClick(View view) { view.getContext().startActivity(new Intent(view.getContext(), StoreActivity.class)); }
}
