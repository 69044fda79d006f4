/*
 * Wraps three preference entries and an in-memory count: the launch and total-solved counts
 * persist in SharedPreferences, while sessionSolved lasts only as long as this object. Each
 * counter update reads the stored value and writes it back plus one.
 */
package y9;

import android.content.Context;
import android.content.SharedPreferences;

import data.PrefValue;

/** Counts launches and solved puzzles (in this session and in all), and keeps the games mode. */
public final class ProgressStore {
    public final Context context;
    public final PrefValue<Integer> modePref;
    public final PrefValue<Integer> launchCountPref;
    public final PrefValue<Integer> totalSolvedPref;
    public int sessionSolved;

    public ProgressStore(Context context, SharedPreferences prefs) {
        this.context = context;
        // The mode reads as -1 until one is stored.
        modePref = new PrefValue<>(prefs, "games_mode", -1);
        launchCountPref = new PrefValue<>(prefs, "launch_count", 0);
        totalSolvedPref = new PrefValue<>(prefs, "total_solved", 0);
    }

    public int getMode() { return modePref.get(); }

    public int launchCount() { return launchCountPref.get(); }

    public int getTotalSolved() { return totalSolvedPref.get(); }

    public void countLaunch() { launchCountPref.set(launchCount() + 1); }

    public void countSolved() {
        sessionSolved++;
        totalSolvedPref.set(getTotalSolved() + 1);
    }
}
