package data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import core.AdLog;
import core.AdsRuntime;
import core.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.zalneza.commonlib.util.HTTPErrorException;

/** The puzzle packs: the levels with their packs, the daily packs and the puzzle languages. */
public final class PackManager {
    public final LevelDefinition[] categories;
    public final PackInfo[] dailyPacks;
    public final LanguageOption[] languageOptions;
    public final Set<String> purchasedPacks = new HashSet<>();

    public PackManager(LevelDefinition[] categories, PackInfo[] dailyPacks, LanguageOption[] languageOptions) {
        this.categories = categories;
        this.dailyPacks = dailyPacks;
        this.languageOptions = languageOptions;
    }

    /**
     * Levels are searched before daily packs, and the first match wins. Null when no pack has the
     * id.
     */
    public PackInfo getPackInfo(String id) {
        for (LevelDefinition category : categories) {
            for (PackInfo pack : category.packs) {
                if (pack.id().equals(id)) {
                    return pack;
                }
            }
        }
        for (PackInfo pack : dailyPacks) {
            if (pack.id().equals(id)) {
                return pack;
            }
        }
        return null;
    }

    /** A downloaded pack's file on the device. */
    public File packFile(String language, String id) {
        // For example packs/en/level_1_2.dat under the app's files directory.
        return new File(AdsRuntime.instance.getFilesDir(), "packs/" + language + "/" + id + ".dat");
    }

    /** The pack's puzzles: the downloaded file, else the app's asset packs/language/id.dat. */
    public InputStream openPack(String language, String id) {
        try {
            File file = packFile(language, id);
            // A downloaded file takes precedence over the asset of the same path.
            return file.exists() ? new FileInputStream(file) : AdsRuntime.instance.getAssets().open("packs/" + language + "/" + id + ".dat");
        } catch (IOException e) {
            // Wrapped so callers need not declare it. A missing asset fails here.
            throw new UncheckedIOException(e);
        }
    }

    /** Whether the pack can be opened here: it comes with the app or has been downloaded. */
    public boolean isUnlocked(String language, String id) {
        // The id must be known, since getPackInfo returns null otherwise. requestPack checks this
        // before calling.
        return getPackInfo(id).downloadVersionFor(language) == 0 || packFile(language, id).exists();
    }

    /**
     * Answers onReady when the pack is on the device; else downloads it first from the pack server (the
     * "pack_server" setting), on the executor; onError when that fails. False for an unknown pack. flag: unused.
     */
    public boolean requestPack(String language, String id, PackCallback callback, boolean flag) {
        if (getPackInfo(id) == null) {
            return false;
        }
        if (isUnlocked(language, id)) {
            callback.onReady(id);
            return true;
        }
        // Read on the calling thread, before the download task starts.
        String server = AppController.Companion.getSettings().prefs.getString("pack_server", "http://127.0.0.1:8470");
        // Both callbacks are posted here, so they run on the main thread even though the download
        // does not.
        Handler main = new Handler(Looper.getMainLooper());
        AppController.executor.execute(() -> {
            File file = packFile(language, id);
            // The copy goes to a .part file and is moved into place afterwards. So packFile
            // exists, and the pack counts as unlocked, only after a full copy.
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + language + "/" + id + ".dat").openConnection();
                // Any status other than 200 takes the error path before anything is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new HTTPErrorException();
                }
                // Creates packs/<language>/ on the first download in that language.
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                main.post(() -> callback.onReady(id));
            } catch (IOException | RuntimeException e) {
                AdLog.logException(e);
                part.delete();
                main.post(() -> callback.onError(id));
            }
        });
        // True means a callback will come: at once when unlocked, else after the download.
        return true;
    }

    public interface PackCallback {
        void onReady(String id);

        void onError(String id);
    }

    /**
     * A pack of puzzles. Its download version for a language is 0 when it comes with the app; a pack with an
     * unlockCount opens once that many puzzles of the pack before it are solved.
     */
    public static final class PackInfo {
        public final int level;
        public final int puzzleCount;
        public final int unlockCount;
        public final boolean alwaysUnlocked;
        public final boolean requiresUnlock;
        public final int defaultDownloadVersion;
        public final Map<String, Integer> downloadVersionByLanguage;
        private final String id;
        public final Integer color = null;
        public final int iconRes = 0;
        public final boolean hasTitle = false;
        public final String language = null;
        public final String packLanguage = null;
        public boolean unlocked;
        public LevelDefinition category;
        public int volumeIndex;

        /** flags: the Kotlin default-argument mask the constructor call was left with; unused. */
        public PackInfo(int level, int puzzleCount, int unlockCount, boolean alwaysUnlocked, int defaultDownloadVersion,
                Map<String, Integer> downloadVersionByLanguage, String id, int flags) {
            this.level = level;
            this.puzzleCount = puzzleCount;
            this.unlockCount = unlockCount;
            this.alwaysUnlocked = alwaysUnlocked;
            // Derived: only a positive unlockCount requires unlocking.
            this.requiresUnlock = unlockCount > 0;
            this.defaultDownloadVersion = defaultDownloadVersion;
            this.downloadVersionByLanguage = downloadVersionByLanguage;
            this.id = id;
        }

        /** The given id, else the level's key and the volume number, as "level_1_2". */
        public String id() {
            // category is set by LevelDefinition, so a pack with no id must belong to a level. Key
            // "level_1" with volumeIndex 1 gives "level_1_2".
            return id != null ? id : category.key + "_" + (volumeIndex + 1);
        }

        public int downloadVersionFor(String language) {
            Integer version = downloadVersionByLanguage == null ? null : downloadVersionByLanguage.get(language);
            // An entry for the language wins over the default. 0 means the pack comes with the
            // app.
            return version != null ? version : defaultDownloadVersion;
        }

        public String title(Context context) {
            // The volume number is 1-based: volumeIndex 0 gives the level title followed by " 1".
            return category.title(context) + " " + (volumeIndex + 1);
        }
    }

    /** A level: its packs, in order of unlocking. Its title is the string resource named as its key. */
    public static final class LevelDefinition {
        public final String key;
        public final int iconRes;
        public final int color;
        public final PackInfo[] packs;
        public final String groupKey = null;

        public LevelDefinition(String key, int iconRes, int color, PackInfo[] packs) {
            this.key = key;
            this.iconRes = iconRes;
            this.color = color;
            this.packs = packs;
            // Each pack gets its back link and its 0-based place. A pack listed in two levels
            // keeps the last one.
            for (int i = 0; i < packs.length; i++) {
                packs[i].category = this;
                packs[i].volumeIndex = i;
            }
        }

        public String title(Context context) {
            // getIdentifier gives 0 when no string has that name, and getString then throws
            // Resources.NotFoundException.
            return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        }
    }

    public static final class LanguageOption {
        public final String key;
        public final int labelRes;
        public final String suffix;

        public LanguageOption(String key, int labelRes, String suffix) {
            this.key = key;
            this.labelRes = labelRes;
            this.suffix = suffix;
        }
    }
}
