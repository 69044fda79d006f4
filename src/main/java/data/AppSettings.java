/*
 * Keeps the player's settings and counters in the given SharedPreferences. Each counter is a
 * PrefValue with its own key and default. KEYS maps the three setting constants to their
 * preference keys.
 */
package data;

import android.content.SharedPreferences;

import core.AppController;

/** The player's settings and visit counters, kept in the default shared preferences. */
public final class AppSettings {
    public static final int UI_LANGUAGE = 0;
    public static final int LETTER_STYLE = 1;
    public static final int PUZZLE_LANGUAGE = 2;
    /**
     * The order matches the constants above: index 0 is "ui_language", 1 is "letter_style" and 2
     * is "puzzle_language".
     */
    public static final String[] KEYS = {"ui_language", "letter_style", "puzzle_language"};

    public final SharedPreferences prefs;
    public final PrefValue<Integer> visitCount;
    public final PrefValue<Integer> lastDay;
    public final PrefValue<Integer> sessionCount;
    public final PrefValue<Boolean> tutorialSkipped;
    public final PrefValue<Boolean> tutorialCompleted;

    public AppSettings(SharedPreferences prefs) {
        this.prefs = prefs;
        visitCount = new PrefValue<>(prefs, "visit_count", 0);
        // The default of -1 marks that no day has been stored yet.
        lastDay = new PrefValue<>(prefs, "last_day", -1);
        sessionCount = new PrefValue<>(prefs, "session_count", 0);
        tutorialSkipped = new PrefValue<>(prefs, "tutorial_skipped", false);
        tutorialCompleted = new PrefValue<>(prefs, "tutorial_completed", false);
    }

    public int getSessionCount() { return sessionCount.get(); }

    /**
     * Only 0, 1 and 2 are valid settings. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public String keyOf(int setting) { return KEYS[setting]; }

    /** A pack given for free (its "free_pack_" flag is set) opens without its unlock count. */
    public static boolean isFreePack(String id) {
        // Being static, this reads the app-wide settings from AppController rather than this
        // instance's prefs. A missing flag counts as not free.
        return AppController.Companion.getSettings().prefs.getBoolean("free_pack_" + id, false);
    }
}
