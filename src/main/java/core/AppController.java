package core;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import codeword.CodewordPuzzleReader;
import consent.ConsentState;
import data.AppSettings;
import data.PackManager;
import data.PuzzleDao;
import data.PuzzleStore;
import net.zalneza.codewords.CWApp;
import net.zalneza.codewords.R;
import net.zalneza.commonlib.helpers.AboutBuilder;
import puzzle.Puzzle;
import puzzle.PuzzleListEntry;
import rateapp.RateController;
import tutorial.IntroProvider;
import va.ThemeManager;
import x9.GameConfig;
import x9.SettingsConfig;
import y9.ProgressStore;

/** The app's controller: starts the services once and hands them to the screens. */
public abstract class AppController extends AdsRuntime {
    /**
     * One thread, so pack downloads run one at a time, in the order they were asked for.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppSettings settings;
    public ProgressStore storage;
    public ConsentState consentState;
    public GameConfig gameConfig;
    public PrefsHelper prefsHelper;
    public IntroProvider introProvider;
    public SettingsConfig settingsConfig;
    public SQLiteOpenHelper dbHelper;
    public PuzzleStore store;
    public PackManager packs;

    public abstract String getAppId();
    public abstract String getApiKey();
    public abstract String getPlatformId();
    public abstract PackManager.LevelDefinition[] getLevels();
    public abstract PackManager.PackInfo[] getDailyLevels();
    public abstract ProgressStore createProgressStore(SharedPreferences sp);
    public abstract ConsentState createConsentState();
    public abstract RateController.PlacementConfig getDefaultPolicy();
    public abstract RateController.PlacementDefinition[] getScheduledPrompts();
    public abstract GameConfig createGameConfig();
    public abstract PrefsHelper createPrefsHelper();
    public abstract void onEarlySetup();
    public abstract void onLateSetup();
    public abstract void onExtraInit();
    public abstract void onExtraStart();
    public abstract void onExtraConfig();
    public abstract void recordException(Throwable t);
    public abstract void handleException(Exception e);
    public abstract void addExcludedPackages(AboutBuilder builder);
    public abstract boolean isNotDailyMode();
    public abstract boolean isDailyMode();
    public abstract void migrateGamesMode();
    public abstract boolean hasTutorial(String language);
    public abstract IntroProvider createIntroProvider();
    public abstract SettingsConfig createSettingsConfig();
    public abstract ThemeManager.Theme[] getThemes();

    /** Preference helpers of the app; it uses the library's as they are. */
    public static class PrefsHelper { }

    @Override
    public void onCreate() {
        // AdsRuntime.onCreate runs startAds first, and it calls getApiKey, so getApiKey must not
        // rely on anything set below.
        super.onCreate();
        // onEarlySetup runs before any service exists. onLateSetup and onExtraStart run after the
        // launch is counted.
        onEarlySetup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new AppSettings(prefs);
        storage = createProgressStore(prefs);
        consentState = createConsentState();
        gameConfig = createGameConfig();
        prefsHelper = createPrefsHelper();
        introProvider = createIntroProvider();
        settingsConfig = createSettingsConfig();
        onExtraInit();
        // The store is built on the database helper, so the helper comes first.
        dbHelper = new PuzzleDao(this);
        store = new PuzzleStore(dbHelper);
        // The LevelDefinition constructors behind getLevels have already linked each pack to its
        // level and volume index.
        packs = new PackManager(getLevels(), getDailyLevels(), CWApp.LANGUAGES);
        onExtraConfig();
        // The migration runs once the store and packs exist, and before the launch is counted.
        migrateGamesMode();
        // Counted once per process start, not per activity.
        storage.countLaunch();
        onLateSetup();
        onExtraStart();
    }

    public void reportError(Exception e) { handleException(e); }

    /** The style of the theme chosen in the settings. */
    public int themeRes() {
        // The key is null when no theme was chosen. No theme key equals null, so the first theme
        // is used. getThemes must not be empty.
        String key = settings.prefs.getString(getString(R.string._pref_key_app_theme_name), null);
        ThemeManager.Theme[] themes = getThemes();
        for (ThemeManager.Theme theme : themes) {
            if (theme.key.equals(key)) return theme.styleRes;
        }
        return themes[0].styleRes;
    }

    /** Hook run when a puzzle of the list opens; the app adds nothing to it. */
    public void onGameLaunch() { }

    public final java.util.HashMap<String, Integer> groupTitles = new java.util.HashMap<>();
    public final data.DailyConfig dailyConfig = new data.DailyConfig(this);

    /** The tutorial header shows where the language has a tutorial the player has not completed. */
    public boolean hasUncompletedTutorial(String language) { return isTutorialAvailable(language) && !settings.tutorialCompleted.get(); }
    public boolean isTutorialAvailable(String language) { return hasTutorial(language); }
    public void logTutorialBegin() { com.google.firebase.analytics.FirebaseAnalytics.getInstance(this).logEvent("tutorial_begin", null); }
    /** The tutorial was opened from the menu: the home screen's header no longer offers it. */
    public void markTutorialSeen() { settings.tutorialSkipped.set(true); }
    public boolean supportsRemoveAds() { return true; }
    /**
     * GONE rather than INVISIBLE, so a hidden ad takes no space in the layout.
     */
    public void setAdVisibility(android.view.View view, boolean visible) { view.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE); }

    /** The maker's other apps (res/values/about_apps.xml), less the ones the app excludes. */
    public void fillAboutBuilder(AboutBuilder builder) {
        addExcludedPackages(builder);
        // The exclusions go in before the apps are added. Every line of the array is added.
        for (String line : getResources().getStringArray(R.array.about_apps)) builder.addApp(line);
    }

    public static final class Companion {
        public static AppSettings getSettings() { return app().settings; }
        public static AppSettings settings() { return app().settings; }
        public static PackManager getPackManager() { return app().packs; }
        public static PackManager packManager() { return app().packs; }
        public static ProgressStore getStorage() { return app().storage; }
        public static SQLiteOpenHelper getDatabaseHelper() { return app().dbHelper; }
        /**
         * A new reader on each call. It keeps no state between reads.
         */
        public static PackReader getPackReader() { return new PackReader(); }

        /** The language of the app's texts: the one chosen in the settings, else the device's. */
        public static String getLanguage() {
            // "_default" stands for no choice made in the settings.
            String language = getSettings().prefs.getString(getSettings().keyOf(AppSettings.UI_LANGUAGE), "_default");
            if (!language.equals("_default")) return language;
            Locale locale = app().getResources().getConfiguration().locale;
            // Portuguese in Brazil gives "pt-BR", as listed in languages. Portuguese elsewhere
            // gives plain "pt".
            return locale.getLanguage().equals("pt") && locale.getCountry().equals("BR") ? "pt-BR" : locale.getLanguage();
        }

        /** The language of the puzzles: the one chosen in the settings, else the first the app has. */
        public static String defaultLanguage() {
            // languageOptions[0] is evaluated even when a language is set, so the list must not be
            // empty.
            return getSettings().prefs.getString(getSettings().keyOf(AppSettings.PUZZLE_LANGUAGE), packManager().languageOptions[0].key);
        }

        /**
         * The cast holds only for an app built on AppController. It is null before onCreate.
         */
        private static AppController app() { return (AppController) instance; }
    }

    public static final class Services {
        public static AppSettings settings() { return Companion.getSettings(); }
        public static PackManager packs() { return Companion.getPackManager(); }
        public static PuzzleStore store() { return ((AppController) instance).store; }
        public static String puzzleLanguage() { return Companion.defaultLanguage(); }
        public static PackReader loader() { return Companion.getPackReader(); }
    }

    /** Reads a pack's puzzles, all of them or the one at an index, with their starting letters shown. */
    public static final class PackReader {
        public List<PuzzleListEntry> read(String language, String sku) throws IOException {
            try (InputStream in = Companion.getPackManager().openPack(language, sku)) {
                // reveal is true, so the starting letters of each puzzle are already solved.
                return new CodewordPuzzleReader().readAll(in, true);
            }
        }

        public Puzzle<?> load(int index, String language, String packId, boolean flag) throws IOException {
            try (InputStream in = Companion.getPackManager().openPack(language, packId)) {
                // Only the puzzles up to index are parsed. The stream is closed either way.
                return new CodewordPuzzleReader().read(in, index, true);
            }
        }
    }

    // Settings lists: letter styles and puzzle languages (each of the nine has puzzles in the app)
    public final data.ThemeCatalog letterStyles = new data.ThemeCatalog();
    /**
     * Language keys offered for the puzzles, in this order.
     */
    public final lang.LanguageCatalog languages = new lang.LanguageCatalog(CWApp.LANGUAGES, "en", "fr", "de", "it", "es", "pt-BR", "sv", "nl", "da");

    /** The fragment that plays a puzzle in GameActivity. */
    public abstract androidx.fragment.app.Fragment createGameFragment();
}
