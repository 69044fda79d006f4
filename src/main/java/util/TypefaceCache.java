package util;

import android.graphics.Typeface;

import java.util.HashMap;

/** Typefaces loaded from assets, by path. */
public final class TypefaceCache {
    public static final HashMap<String, Typeface> cache = new HashMap<>();
}
