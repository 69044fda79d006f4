/*
 * Builds a fixed map of four letter styles, keyed by each style's key and kept in insertion order.
 * It also resolves the letter style setting to one of them.
 */
package data;

import android.graphics.Typeface;

import java.util.LinkedHashMap;
import java.util.Map;

import core.AppController;
import style.LetterStyle;

/** The letter styles the grid can draw with, by key; the chosen one is the letter style setting. */
public final class ThemeCatalog {
    /**
     * A LinkedHashMap keeps the order classic, bold, italic, large for anything that iterates the
     * styles.
     */
    public final Map<String, LetterStyle> styles = new LinkedHashMap<>();

    public ThemeCatalog() {
        for (LetterStyle style : new LetterStyle[] {
                new LetterStyle("classic", "Classic", null, Typeface.NORMAL, 1.0f),
                new LetterStyle("bold", "Bold", null, Typeface.BOLD, 1.0f),
                new LetterStyle("italic", "Italic", null, Typeface.ITALIC, 1.0f),
                new LetterStyle("large", "Large", null, Typeface.NORMAL, 1.15f)}) {
            styles.put(style.key, style);
        }
    }

    public LetterStyle chosen() {
        AppSettings settings = AppController.Companion.getSettings();
        // A missing setting reads as "classic". A stored key that matches no style also falls back
        // to classic on the next line.
        LetterStyle style = styles.get(settings.prefs.getString(settings.keyOf(AppSettings.LETTER_STYLE), "classic"));
        return style != null ? style : styles.get("classic");
    }
}
