/*
 * Holds theme descriptors, each pairing a string key with a style resource and a label string
 * resource.
 */
package va;

/** The app's themes. */
public final class ThemeManager {
    public static final class Theme {
        public final String key;
        public final int styleRes;
        public final int labelRes;

        public Theme(String key, int styleRes, int labelRes) {
            this.key = key;
            this.styleRes = styleRes;
            this.labelRes = labelRes;
        }
    }
}
