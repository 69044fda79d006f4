/*
 * Robolectric tests against the app's CWApp instance: launch counting, migration of the games mode
 * from a stored progress row, and recorded exceptions reaching the crash log. The test expects one
 * launch already counted and mode 1 before the test calls onCreate itself.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;


import data.PackManager;
import net.zalneza.codewords.CWApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startCountsLaunchesAndMigratesTheGamesMode() {
        CWApp app = (CWApp) RuntimeEnvironment.getApplication();
        assertEquals(1, app.storage.launchCount());
        assertEquals(1, app.storage.getMode());
        // Running onCreate again raises the launch count to 2.
        app.onCreate();
        assertEquals(2, app.storage.launchCount());

        SQLiteDatabase db = app.dbHelper.getWritableDatabase();
        // With a stored game row and the mode set to -1, migration is expected to set mode 0 and
        // unlock every pack.
        db.execSQL("INSERT INTO Games (k, l, p, t, s, tp, pv) VALUES ('en_level_1', 0, 1, 5000, 1, 0, 10)");
        app.storage.modePref.set(-1);
        app.migrateGamesMode();
        assertEquals(0, app.storage.getMode());
        for (PackManager.LevelDefinition level : CWApp.LEVELS) {
            for (PackManager.PackInfo pack : level.packs) assertTrue(pack.unlocked);
        }
        // LEVELS is static and outlives the test, so each unlock flag is reset here.
        for (PackManager.LevelDefinition level : CWApp.LEVELS) for (PackManager.PackInfo pack : level.packs) pack.unlocked = false;
    }

    @Test
    public void recordedExceptionReachesTheCrashLog() {
        CWApp app = (CWApp) RuntimeEnvironment.getApplication();
        app.recordException(new IllegalStateException("boom"));
        // The recorded exception's message must show up in the first entry under the
        // "FirebaseCrashlytics" log tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg.contains("boom"));
    }
}
