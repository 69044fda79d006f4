/*
 * Keeps puzzle progress as rows of the Games table, each found by the packed language and pack key
 * in column k and the puzzle index in column l. getProgress reads one row back into a
 * PuzzleProgress, then sets its language and sku from its own arguments. save writes every field
 * through replace and remove deletes by the same k and l pair, so both must be given the language,
 * sku and index that the row was saved with. getSummary works over all rows of one pack.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/** Reads and writes puzzle progress in the Games table. */
public final class PuzzleStore {
    /**
     * Asked for a readable or writable database on each call; the helper is shared with the rest
     * of the app.
     */
    public final SQLiteOpenHelper db;

    public PuzzleStore(SQLiteOpenHelper db) {
        this.db = db;
    }

    public static final class Summary {
        public int puzzlesSolved;
        public int totalTime;
    }

    public PuzzleProgress getProgress(int index, String language, String sku) {
        // Selection arguments are strings, so the index is compared as its decimal text in column
        // l.
        try (Cursor cursor = db.getReadableDatabase().query("Games", null, "k = ? AND l = ?",
                new String[] {PuzzleDao.Companion.packKey(language, sku), String.valueOf(index)}, null, null, null)) {
            // No saved row for this puzzle gives null, not an empty progress.
            if (!cursor.moveToFirst()) return null;
            PuzzleProgress progress = PuzzleDao.Companion.fromCursor(cursor, true);
            progress.language = language;
            progress.sku = sku;
            return progress;
        }
    }

    /** Solved puzzles of a pack (those with a best time) and the sum of their best times. */
    public Summary getSummary(String language, String sku) {
        Summary summary = new Summary();
        // Only rows with a positive best time count. For example, rows with tp 0, 40000 and 65000
        // give 2 solved and a total of 105000.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*), SUM(tp) FROM Games WHERE k = ? AND tp > 0",
                new String[] {PuzzleDao.Companion.packKey(language, sku)})) {
            // An aggregate with no GROUP BY always yields exactly one row, so the result of
            // moveToFirst is not checked. With no matching rows, SUM is NULL and is read as 0.
            cursor.moveToFirst();
            summary.puzzlesSolved = cursor.getInt(0);
            summary.totalTime = cursor.getInt(1);
        }
        return summary;
    }

    public void save(PuzzleProgress progress) {
        ContentValues values = new ContentValues();
        values.put("k", PuzzleDao.Companion.packKey(progress.language, progress.sku));
        values.put("l", progress.index);
        values.put("p", progress.puzzleId);
        values.put("t", progress.elapsed);
        values.put("s", progress.state);
        values.put("tp", progress.bestTimeMs);
        values.put("pv", progress.progress);
        values.put("d", progress.data);
        // replace inserts the row, or swaps out one that clashes on a unique constraint, in a
        // single call.
        db.getWritableDatabase().replace("Games", null, values);
    }

    public void remove(PuzzleProgress progress) {
        db.getWritableDatabase().delete("Games", "k = ? AND l = ?",
                new String[] {PuzzleDao.Companion.packKey(progress.language, progress.sku), String.valueOf(progress.index)});
    }
}
