package rateapp;

import android.view.View;

import app.main.MainFragment;
import data.PackManager;

/** A pack of a level card: opens it (downloading it first when needed). */
public final class PackInfoClickListener implements View.OnClickListener {
    public final MainFragment fragment;
    public final PackManager.PackInfo pack;

    public PackInfoClickListener(MainFragment fragment, int kind, PackManager.PackInfo pack) {
        this.fragment = fragment;
        this.pack = pack;
    }

    @Override
    public void onClick(View view) { fragment.openPuzzlePack(pack.id()); }
}
