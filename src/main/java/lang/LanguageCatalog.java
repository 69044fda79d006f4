/*
 * Turns each language option into a LanguageItem at the same index. An item is marked hidden when
 * its key is not among the withPuzzles keys.
 */
package lang;

import java.util.Arrays;

import data.PackManager.LanguageOption;

/** The puzzle languages; those without puzzles in the app are hidden. */
public final class LanguageCatalog {
    public final LanguageItem[] items;

    public LanguageCatalog(LanguageOption[] options, String... withPuzzles) {
        items = new LanguageItem[options.length];
        for (int i = 0; i < options.length; i++) {
            // Matching uses equals. For example, withPuzzles {"en"} and options en, de give en
            // shown and de hidden; passing no keys hides every option.
            items[i] = new LanguageItem(options[i].key, options[i].labelRes, !Arrays.asList(withPuzzles).contains(options[i].key));
        }
    }

    public static final class LanguageItem {
        public final String code;
        public final int labelRes;
        public final boolean hidden;

        public LanguageItem(String code, int labelRes, boolean hidden) {
            this.code = code;
            this.labelRes = labelRes;
            this.hidden = hidden;
        }
    }
}
