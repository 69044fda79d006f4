package style;

/** How the letters are drawn in the grid: a font asset or a typeface style, and a size factor. */
public final class LetterStyle {
    public final String key;
    public final String label;
    public final String fontAsset;
    public final int typefaceStyle;
    public final float sizeFactor;

    /**
     * All fields are final, so a style never changes once built; make a new one to alter it.
     */
    public LetterStyle(String key, String label, String fontAsset, int typefaceStyle, float sizeFactor) {
        this.key = key;
        this.label = label;
        this.fontAsset = fontAsset;
        this.typefaceStyle = typefaceStyle;
        this.sizeFactor = sizeFactor;
    }
}
