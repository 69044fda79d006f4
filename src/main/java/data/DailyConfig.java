package data;

import android.content.Context;

import java.util.HashMap;

/** The daily puzzles' setup: the context for the date line, the puzzles read today, and how many a day per pack. */
public final class DailyConfig {
    /** Languages whose long date fits the date line. */
    public static final String[] LANGUAGES = {"en"};
    public static final int[] DAY_COUNTS = {1, 1};

    public final Context context;
    public final HashMap<String, Object> cache = new HashMap<>();

    public DailyConfig(Context context) {
        this.context = context;
    }
}
