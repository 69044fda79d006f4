package data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import codeword.CodewordPuzzleReader;
import core.AdsRuntime;
import puzzle.PuzzleListEntry;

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

    /** The downloaded file of a pack. */
    public File packFile(String language, String sku) {
        return new File(AdsRuntime.instance.getFilesDir(), "packs/" + language + "/" + sku + ".dat");
    }

    /** A pack's data: its downloaded file, else the one that comes with the app. */
    public InputStream openPack(String language, String sku) {
        File file = packFile(language, sku);
        try {
            return file.exists() ? new FileInputStream(file) : AdsRuntime.instance.getAssets().open("packs/" + language + "/" + sku + ".dat");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The puzzles of a pack, their starting letters shown. */
    public List<PuzzleListEntry> read(String language, String sku) throws IOException {
        try (InputStream in = openPack(language, sku)) {
            return new CodewordPuzzleReader().readAll(in, true);
        }
    }

    public interface PackCallback {
        void onReady(String id);

        void onError(String id);
    }

    /**
     * A pack of puzzles. countFor(language) is the version of its download for a language, 0 when it comes with
     * the app; a pack with an unlockCount opens once that many puzzles of the pack before it are solved.
     */
    public static final class PackInfo {
        public final int level;
        public final int puzzleCount;
        public final int unlockCount;
        public final boolean alwaysUnlocked;
        public final boolean requiresUnlock;
        public final int countDefault;
        public final Map<String, Integer> countByLanguage;
        private final String id;
        public final Integer color = null;
        public final int iconRes = 0;
        public final boolean hasTitle = false;
        public final String language = null;
        public final String packPlayerId = null;
        public boolean unlocked;
        public LevelDefinition category;
        public int volumeIndex;

        /** flags: the Kotlin default-argument mask the constructor call was left with; unused. */
        public PackInfo(int level, int puzzleCount, int unlockCount, boolean alwaysUnlocked, int countDefault,
                Map<String, Integer> countByLanguage, String id, int flags) {
            this.level = level;
            this.puzzleCount = puzzleCount;
            this.unlockCount = unlockCount;
            this.alwaysUnlocked = alwaysUnlocked;
            this.requiresUnlock = unlockCount > 0;
            this.countDefault = countDefault;
            this.countByLanguage = countByLanguage;
            this.id = id;
        }

        /** The given id, else the level's key and the volume number, as "level_1_2". */
        public String id() {
            return id != null ? id : category.key + "_" + (volumeIndex + 1);
        }

        public int countFor(String language) {
            Integer count = countByLanguage == null ? null : countByLanguage.get(language);
            return count != null ? count : countDefault;
        }

        public String title(Context context) {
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
            for (int i = 0; i < packs.length; i++) {
                packs[i].category = this;
                packs[i].volumeIndex = i;
            }
        }

        public String title(Context context) {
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
