/*
 * Supplies the app-specific configuration and hooks that the AppController base class asks for:
 * static tables of level packs, daily packs and languages, the rate-prompt policies with their
 * gate functions, themes, and factories for the progress store, consent state, game config and
 * game fragment. The gates and the mode checks all read the shared store through GameStateHolder,
 * so the storage held by AppController must be a ProgressStore whenever any of them runs.
 * migrateGamesMode derives the stored mode once and, for every mode but 1, marks each pack in
 * LEVELS unlocked. recordException hands throwables to the Crashlytics background worker.
 */
package net.zalneza.codewords;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.collections.EmptyList;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import core.AdLog;
import core.AdsRuntime;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

import com.google.firebase.crashlytics.internal.common.CrashlyticsBackgroundWorker;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.RecordExceptionTask;
import com.google.firebase.crashlytics.internal.common.WorkerTask;

import fa.ConsentDefaults;
import fa.ConsentManager;
import fa.ConsentPrefs;
import consent.ConsentState;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;

import rateapp.RateController;

import net.zalneza.commonlib.helpers.AboutBuilder;

import core.AppController;

import com.google.firebase.FirebaseApp;

import data.PackManager;

import va.ThemeManager;

import x9.GameConfig;
import x9.SettingsConfig;

import y9.ProgressStore;

import tutorial.IntroProvider;
import tutorial.TutorialFragment;

public final class CWApp extends AppController {

    /**
     * Two daily packs. migrateGamesMode only walks LEVELS, so these packs are never marked
     * unlocked there.
     */
    public static final PackManager.PackInfo[] DAILY_LEVELS = new PackManager.PackInfo[] {
        new PackManager.PackInfo(1, 300, 0, false, 0, null, "daily_1", 2044),
        new PackManager.PackInfo(3, 300, 0, false, 0, null, "daily_2", 2044),
    };

    /**
     * Nine selectable languages keyed by their code string; only the "de" entry passes a non-null
     * third argument.
     */
    public static final PackManager.LanguageOption[] LANGUAGES = new PackManager.LanguageOption[] {
        new PackManager.LanguageOption("en", R.string.lang_en, null),
        new PackManager.LanguageOption("fr", R.string.lang_fr, null),
        new PackManager.LanguageOption("de", R.string.lang_de, "-v2"),
        new PackManager.LanguageOption("it", R.string.lang_it, null),
        new PackManager.LanguageOption("es", R.string.lang_es, null),
        new PackManager.LanguageOption("pt-BR", R.string.lang_pt_BR, null),
        new PackManager.LanguageOption("sv", R.string.lang_sv, null),
        new PackManager.LanguageOption("nl", R.string.lang_nl, null),
        new PackManager.LanguageOption("da", R.string.lang_da, null),
    };

    /**
     * Four level definitions of eight packs each, with a drawable and a parsed color per level.
     * These arrays and their PackInfo objects are static and shared for the whole process, so
     * setting a pack's unlocked field, as migrateGamesMode does, changes what every reader of
     * LEVELS or getLevels sees. The first pack of each level is the only one with a name string
     * and a true fourth argument; from the fourth pack on, each pack passes a one-entry map keyed
     * by "de".
     */
    public static final PackManager.LevelDefinition[] LEVELS = new PackManager.LevelDefinition[] {
        new PackManager.LevelDefinition("level_1", R.drawable.stars_1, Color.parseColor("#55AA55"), new PackManager.PackInfo[] {
            new PackManager.PackInfo(1, 200, 0, true, 0, null, "level_1", 2036),
            new PackManager.PackInfo(1, 200, 100, false, 1, null, null, 3832),
            new PackManager.PackInfo(1, 200, 100, false, 1, null, null, 3832),
            new PackManager.PackInfo(1, 200, 100, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(1, 200, 125, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(1, 200, 150, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(1, 200, 160, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(1, 200, 175, false, 1, Collections.singletonMap("de", 2), null, 3320),
        }),
        new PackManager.LevelDefinition("level_2", R.drawable.stars_2, Color.parseColor("#e3b676"), new PackManager.PackInfo[] {
            new PackManager.PackInfo(2, 150, 0, true, 0, null, "level_2", 2036),
            new PackManager.PackInfo(2, 200, 75, false, 1, null, null, 3832),
            new PackManager.PackInfo(2, 200, 100, false, 1, null, null, 3832),
            new PackManager.PackInfo(2, 200, 100, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(2, 200, 125, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(2, 200, 150, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(2, 200, 160, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(2, 200, 175, false, 1, Collections.singletonMap("de", 2), null, 3320),
        }),
        new PackManager.LevelDefinition("level_3", R.drawable.stars_3, Color.parseColor("#AA5555"), new PackManager.PackInfo[] {
            new PackManager.PackInfo(3, 150, 0, true, 0, null, "level_3", 2036),
            new PackManager.PackInfo(3, 200, 75, false, 1, null, null, 3832),
            new PackManager.PackInfo(3, 200, 100, false, 1, null, null, 3832),
            new PackManager.PackInfo(3, 200, 100, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(3, 200, 125, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(3, 200, 150, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(3, 200, 160, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(3, 200, 175, false, 1, Collections.singletonMap("de", 2), null, 3320),
        }),
        new PackManager.LevelDefinition("level_4", R.drawable.stars_4, Color.parseColor("#7accc8"), new PackManager.PackInfo[] {
            new PackManager.PackInfo(4, 120, 0, true, 0, null, "level_4", 2036),
            new PackManager.PackInfo(4, 120, 60, false, 1, null, null, 3832),
            new PackManager.PackInfo(4, 120, 60, false, 1, null, null, 3832),
            new PackManager.PackInfo(4, 120, 70, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(4, 120, 80, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(4, 120, 90, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(4, 120, 100, false, 1, Collections.singletonMap("de", 2), null, 3320),
            new PackManager.PackInfo(4, 120, 100, false, 1, Collections.singletonMap("de", 2), null, 3320),
        }),
    };

    public final String platformId;
    public final String appId;
    public final String apiKey;
    /**
     * Fallback rate-prompt policy returned by getDefaultPolicy; its gate list is SessionSolvedGate
     * followed by TotalSolvedGate30.
     */
    public final RateController.PlacementConfig defaultPolicy;
    /**
     * Three named placements built in the constructor, each with its own PlacementConfig and its
     * own pair of gates; getScheduledPrompts returns this same array, so every caller shares it.
     */
    public final RateController.PlacementDefinition[] scheduledPrompts;

    /**
     * Fills every instance field; all of them are final, so identifiers and policies are fixed
     * once the application object exists.
     */
    public CWApp() {
        platformId = "codewords_android";
        appId = "codewords-app";
        apiKey = "YOUR_API_KEY";
        // Each gate is a singleton Function1 that takes a RateController.RateSession and returns a
        // Boolean; the list pairs a per-session threshold with a lifetime one.
        final ArrayList defaultGates = CollectionsKt.arrayListOf(new Function1[] {SessionSolvedGate.INSTANCE, TotalSolvedGate30.INSTANCE});
        defaultPolicy = new RateController.PlacementConfig(86400L, 1, 0, 3600L, 0.0, 1.5, defaultGates, 105);

        // ══════ RATE APP POLICIES ══════
        scheduledPrompts = new RateController.PlacementDefinition[3];
        // Main-screen placement: by default every seventh launch, plus 25 total solves per
        // lifetime display.
        final ArrayList mainScreenGates = CollectionsKt.arrayListOf(new Function1[] {LaunchIntervalGate.INSTANCE, TotalSolvedGate25.INSTANCE});
        scheduledPrompts[0] = new RateController.PlacementDefinition("mainscreen",
            new RateController.PlacementConfig(172800L, 1, 3, 64800L, 0.0, 1.4, mainScreenGates, 96));
        // Game-over placement: 2 solves this session per session display, plus 19 total solves per
        // lifetime display.
        final ArrayList gameOverGates = CollectionsKt.arrayListOf(new Function1[] {SessionSolvedGate2.INSTANCE, TotalSolvedGate19.INSTANCE});
        scheduledPrompts[1] = new RateController.PlacementDefinition("gameover",
            new RateController.PlacementConfig(1800L, 3, 15, 2400L, 1.2, 1.1, gameOverGates, 32));
        // New-game placement: 1 solve this session per session display, plus 10 total solves per
        // lifetime display.
        final ArrayList newGameGates = CollectionsKt.arrayListOf(new Function1[] {SessionSolvedFirstGate.INSTANCE, TotalSolvedGate10.INSTANCE});
        // Uses the nine-argument PlacementConfig overload with a leading boolean, not the
        // eight-argument form used for the other configs.
        scheduledPrompts[2] = new RateController.PlacementDefinition("smiley_newgame",
            new RateController.PlacementConfig(false, 7200L, 1, 5, 900L, 30L, 1.5, 1.5, newGameGates));
    }

    @Override public final String getAppId() { return appId; }
    @Override public final String getApiKey() { return apiKey; }
    @Override public final String getPlatformId() { return platformId; }

    @Override public final PackManager.LevelDefinition[] getLevels() { return LEVELS; }
    @Override public final PackManager.PackInfo[] getDailyLevels() { return DAILY_LEVELS; }

    /**
     * Builds the progress store over the given preferences; GameStateHolder later casts
     * AppController storage to this same type.
     */
    @Override public final ProgressStore createProgressStore(final SharedPreferences sp) { return new ProgressStore(this, sp); }
    /**
     * Consent choices are kept in their own private SharedPreferences file, separate from the
     * preferences given to createProgressStore, and are combined with ConsentDefaults.
     */
    @Override public final ConsentState createConsentState() { return new ConsentManager(new ConsentDefaults(), new ConsentPrefs(this, this.getSharedPreferences("lrtos", MODE_PRIVATE))); }

    @Override public final RateController.PlacementConfig getDefaultPolicy() { return defaultPolicy; }

    @Override public final RateController.PlacementDefinition[] getScheduledPrompts() { return scheduledPrompts; }

    @Override public final GameConfig createGameConfig() { return new GameConfig(); }
    @Override public final AppController.PrefsHelper createPrefsHelper() { return new AppController.PrefsHelper(); }

    @Override
    public final void onEarlySetup() {}

    @Override public final void onLateSetup() {}

    @Override public final void onExtraInit() {}

    @Override public final void onExtraStart() {}

    @Override public final void onExtraConfig() {}

    /**
     * Records a non-fatal report with Crashlytics. It resolves the default FirebaseApp, fetches
     * its Crashlytics component and submits a RecordExceptionTask, stamped with the current thread
     * and time, to the controller's background worker.
     */
    @Override
    public final void recordException(final Throwable t) {
        // getInstance throws unless Firebase has been initialized in this process; checkNotDeleted
        // rejects an app that was deleted.
        final FirebaseApp app = FirebaseApp.getInstance();
        app.checkNotDeleted();
        final FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) app.componentRuntime.get(FirebaseCrashlytics.class);
        if (crashlytics == null) {
            // A missing component is thrown, not skipped, so callers of recordException and
            // handleException see this exception.
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        // A null throwable is only logged at warning level and then dropped; nothing is queued.
        if (t == null) {
            Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
        } else {
            final CrashlyticsController controller = crashlytics.core.controller;
            final Thread thread = Thread.currentThread();
            // Time and thread are captured here on the calling thread before queuing, so the
            // report reflects where and when the exception was recorded, not when the worker runs.
            final long currentTimeMillis = System.currentTimeMillis();
            final RecordExceptionTask task = new RecordExceptionTask(controller, currentTimeMillis, t, thread);
            final CrashlyticsBackgroundWorker worker = controller.backgroundWorker;
            worker.submit(new WorkerTask(task));
        }
    }

    /**
     * Every handled exception takes the same Crashlytics path as recordException.
     */
    @Override public final void handleException(final Exception e) { recordException(e); }

    /**
     * Adds three package names to the builder's excluded packages.
     */
    @Override public final void addExcludedPackages(final AboutBuilder builder) { builder.addExcludedPackage("net.zalneza.wordfit"); builder.addExcludedPackage("net.zalneza.word.search.puzzles"); builder.addExcludedPackage("net.zalneza.cube_connect"); }
    /**
     * isNotDailyMode and isDailyMode are exact complements, both comparing the stored mode with 1.
     * Mode 1 is also the value migrateGamesMode picks when the Games table is empty.
     */
    @Override public final boolean isNotDailyMode() { return GameStateHolder.getState().getMode() != 1; }
    @Override public final boolean isDailyMode() { return GameStateHolder.getState().getMode() == 1; }

    /**
     * Unchecked cast of the shared AppController storage; if it is not a ProgressStore, the first
     * gate or mode check to call this throws ClassCastException.
     */
    public static final class GameStateHolder { public static ProgressStore getState() { return (ProgressStore) AppController.Companion.getStorage(); } }

    /**
     * Only a negative stored mode triggers the derivation, but the unlock loop sits outside that
     * check and runs on every call. Example: an install with one saved row yields mode 0 and every
     * LEVELS pack unlocked. One with no rows yields mode 1, and this method leaves the packs as
     * constructed.
     */
    @Override
    public final void migrateGamesMode() {
        if (GameStateHolder.getState().getMode() < 0) {
            // Mode becomes 0 when saved games already exist in the database, 1 otherwise
            try {
                final ProgressStore state = GameStateHolder.getState();
                final SQLiteOpenHelper dbHelper = ((AppController) AdsRuntime.instance).dbHelper;
                // Only existence matters, so LIMIT 1 reads at most one row, and moveToFirst is
                // true exactly when a row came back.
                final Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM Games LIMIT 1", new String[0]);
                final boolean hasGames;
                try {
                    hasGames = cursor.moveToFirst();
                } catch (final Throwable error) {
                    // closeFinally closes the cursor while keeping the original error primary; the
                    // error is then rethrown to the outer handler.
                    CloseableKt.closeFinally(cursor, error);
                    throw error;
                }
                // On the normal path the cursor is closed before the mode is written.
                CloseableKt.closeFinally(cursor, null);
                state.modePref.set(hasGames ? 0 : 1);
                GameStateHolder.getState().getMode();
            } catch (final Exception e) {
                // Any failure, such as a missing database or table, is logged and falls back to
                // mode 0, which then leads to every pack being unlocked below.
                AdLog.logException(e);
                GameStateHolder.getState().modePref.set(0);
            }
        }
        // Everyone except mode 1 gets every pack unlocked
        if (GameStateHolder.getState().getMode() != 1) {
            // Flattens the packs of all levels into one list; an empty packs array contributes
            // nothing.
            final ArrayList<PackManager.PackInfo> allLevels = new ArrayList<>();
            for (final PackManager.LevelDefinition ld : LEVELS) {
                final PackManager.PackInfo[] packs = ld.packs;
                CollectionsKt.toCollection(packs.length == 0 ? EmptyList.INSTANCE : java.util.Arrays.asList(packs), allLevels);
            }
            for (final PackManager.PackInfo pk : allLevels) {
                // Mutates the shared static PackInfo objects, so the unlock lasts for the process
                // without being saved by this method.
                pk.unlocked = true;
            }
        }
    }

    /**
     * True only when the tutorial step map has an exact key for the code, so a code like "pt-BR"
     * needs its own entry.
     */
    @Override public final boolean hasTutorial(final String language) { return TutorialFragment.stepsByLanguage.containsKey(language); }

    @Override public final IntroProvider createIntroProvider() { return new IntroProvider(); }
    @Override public final SettingsConfig createSettingsConfig() { return new SettingsConfig(); }

    /**
     * Builds a fresh array of nine themes on each call, each pairing a key with a style and a
     * label string; the first entry, "light", uses the default-theme label.
     */
    @Override
    public final ThemeManager.Theme[] getThemes() {
        return new ThemeManager.Theme[] {
            new ThemeManager.Theme("light", R.style.CWAppTheme_Light, R.string.app_theme_default),
            new ThemeManager.Theme("nightlife", R.style.CWAppTheme_Nightlife, R.string.app_theme_nightlife),
            new ThemeManager.Theme("autumn_leaves", R.style.CWAppTheme_AutumnLeaves, R.string.app_theme_autumn_leaves),
            new ThemeManager.Theme("polar_winter", R.style.CWAppTheme_PolarWinter, R.string.app_theme_polar_winter),
            new ThemeManager.Theme("pink", R.style.CWAppTheme_Pink, R.string.app_theme_pink),
            new ThemeManager.Theme("rosewood", R.style.CWAppTheme_Rosewood, R.string.app_theme_rosewood),
            new ThemeManager.Theme("island", R.style.CWAppTheme_Island, R.string.app_theme_island),
            new ThemeManager.Theme("provence", R.style.CWAppTheme_Provence, R.string.app_theme_provence),
            new ThemeManager.Theme("christmas", R.style.CWAppTheme_Christmas, R.string.app_theme_christmas),
        };
    }

    /**
     * Returns a new CWGameFragment on each call, never a cached one.
     */
    @Override public final androidx.fragment.app.Fragment createGameFragment() { return new net.zalneza.codewords.fragments.CWGameFragment(); }
}
