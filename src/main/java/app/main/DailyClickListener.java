/*
 * Handles a tap on a daily tile. It builds the game parameters for a daily puzzle from the tile's
 * daily set and opens the game activity with them.
 */
package app.main;

import android.content.Intent;
import android.view.View;

import data.DailySet;
import game.GameParams;
import net.zalneza.wordgameslib.activities.GameActivity;

/** A daily tile: plays the day's puzzle of its daily pack. */
public final class DailyClickListener implements View.OnClickListener {
    public final MainFragment fragment;
    public final DailySet dailySet;
    public final int index;

    public DailyClickListener(MainFragment fragment, DailySet dailySet, int index) {
        this.fragment = fragment;
        this.dailySet = dailySet;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Reads the first entry of the set, so the set must have at least one entry or the tap
        // throws.
        DailySet.Entry entry = dailySet.entries.get(0);
        GameParams params = new GameParams(dailySet.language, entry.packId);
        params.index = entry.index;
        params.daily = true;
        // The game activity reads the parameters from the "wgl.pp" extra.
        fragment.startActivity(new Intent(fragment.getContext(), GameActivity.class).putExtra("wgl.pp", params));
    }
}
