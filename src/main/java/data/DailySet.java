/*
 * Holds today's daily puzzles for one language. Each entry names a pack and a puzzle index in it.
 */
package data;

import java.util.ArrayList;

/** Today's puzzles of one daily pack in a language. */
public final class DailySet {
    public final String language;
    /**
     * Entries stay in the order they were added. The daily tile reads the first one.
     */
    public final ArrayList<Entry> entries = new ArrayList<>();

    public DailySet(String language) {
        this.language = language;
    }

    public static final class Entry {
        public final String packId;
        public final int index;

        public Entry(String packId, int index) {
            this.packId = packId;
            this.index = index;
        }
    }
}
