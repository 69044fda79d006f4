/*
 * Opens games.db at version 1 and creates the Games table in it. The Companion helpers build a
 * pack key and turn a cursor row into a PuzzleProgress.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The progress database: the Games table, one row per started puzzle of a pack. */
public final class PuzzleDao extends SQLiteOpenHelper {
    public PuzzleDao(Context context) {
        // Version 1 is the schema version; onUpgrade runs only when this number is raised.
        super(context, "games.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key (k, l) allows one row per pack key and puzzle index. The other columns
        // are p the puzzle id, t the elapsed time, s the state, tp the best time, pv the progress,
        // and d the saved data.
        db.execSQL("CREATE TABLE Games (k TEXT NOT NULL, l INTEGER NOT NULL, p INTEGER, t INTEGER, s INTEGER, tp INTEGER, pv INTEGER, d TEXT, PRIMARY KEY (k, l))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static final class Companion {
        public static String packKey(String language, String sku) {
            // For example, "en" and "pack1" give "en_pack1".
            return language + "_" + sku;
        }

        public static PuzzleProgress fromCursor(Cursor cursor, boolean withData) {
            PuzzleProgress progress = new PuzzleProgress();
            progress.index = cursor.getInt(cursor.getColumnIndexOrThrow("l"));
            progress.puzzleId = cursor.getInt(cursor.getColumnIndexOrThrow("p"));
            progress.elapsed = cursor.getInt(cursor.getColumnIndexOrThrow("t"));
            progress.state = cursor.getInt(cursor.getColumnIndexOrThrow("s"));
            progress.bestTimeMs = cursor.getInt(cursor.getColumnIndexOrThrow("tp"));
            progress.progress = cursor.getInt(cursor.getColumnIndexOrThrow("pv"));
            // Without withData, data stays null. The language and sku fields are not filled from
            // the row, and getColumnIndexOrThrow throws if a column is missing from the cursor.
            if (withData) progress.data = cursor.getString(cursor.getColumnIndexOrThrow("d"));
            return progress;
        }
    }
}
