/*
 * Opens the tapped row's pack: a click hands the id of the row entry's puzzle to the fragment's
 * openPuzzlePack, and the view tapped is ignored.
 */
package app.main;

import android.view.View;

/** A pack row of the list: opens the pack. */
public final class PuzzleRowClickListener implements View.OnClickListener {
    public final MainFragment fragment;
    public final MainFragment.PuzzleEntry entry;

    public PuzzleRowClickListener(MainFragment fragment, MainFragment.PuzzleEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) { fragment.openPuzzlePack(entry.puzzle.id()); }
}
