package x9;

/** The settings screen's options; the app keeps the library's defaults. */
public class SettingsConfig {
}
