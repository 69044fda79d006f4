/*
 * Reads and writes one typed preference under a fixed key. When the key is absent, the default is
 * returned.
 */
package data;

import android.content.SharedPreferences;

/** One typed value kept in SharedPreferences under a key, with a default. */
public final class PrefValue<T> {
    public final SharedPreferences prefs;
    public final String key;
    public final T defaultValue;

    public PrefValue(SharedPreferences prefs, String key, T defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        // getAll returns the stored value whatever its type. The unchecked cast means a value of
        // another type fails only where the caller uses it.
        Object value = prefs.getAll().get(key);
        return value != null ? (T) value : defaultValue;
    }

    public void set(T value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Booleans and integers are stored as their own types. Anything else is stored as its
        // text, so null is stored as "null".
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, String.valueOf(value));
        editor.apply();
    }
}
