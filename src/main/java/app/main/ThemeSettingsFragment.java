/*
 * Builds the settings screen from the preferences XML, then fills three list preferences at
 * runtime: the interface language, the letter style and the puzzle language. Each list is filled
 * only if its preference exists on the screen. While the fragment is started it listens to shared
 * preference changes and recreates the activity when the theme preference changes. Registration in
 * onStart and removal in onStop are paired, so no notifications arrive while the fragment is
 * stopped.
 */
package app.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import core.AdsRuntime;
import core.AppController;
import data.AppSettings;
import style.LetterStyle;
import data.PackManager.LanguageOption;
import data.ThemeCatalog;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import lang.LanguageCatalog;
import lang.LanguageCatalog.LanguageItem;
import net.zalneza.codewords.R;

public final class ThemeSettingsFragment extends androidx.preference.PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Resolved from a string resource in onCreatePreferences and compared against each changed
     * key.
     */
    public String themeKey;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        this.themeKey = getString(R.string._pref_key_app_theme_name);

        {
            final ExecutorService io = AppController.executor;
            final AppSettings settings = AppController.Companion.getSettings();
            final ListPreference p = findPreference(settings.keyOf(AppSettings.UI_LANGUAGE));
            if (p != null) {
                // Options come from the pack manager, and both arrays get one extra slot in front
                // for following the device language.
                final LanguageOption[] langs = AppController.Companion.getPackManager().languageOptions;
                final String[] entries = new String[langs.length + 1];
                final String[] entryValues = new String[langs.length + 1];
                entries[0] = getString(R.string.same_as_device);
                // Slot 0 holds the device-default choice, stored as _default.
                entryValues[0] = "_default";
                int n = 0;
                for (LanguageOption item : langs) {
                    // n is pre-incremented, so pack languages fill slots 1 onward; three options
                    // give four entries, indices 0 to 3.
                    entries[++n] = requireContext().getString(item.labelRes);
                    entryValues[n] = item.key;
                }
                p.setEntries(entries);
                p.setEntryValues(entryValues);
            }
        }

        {
            final ExecutorService io = AppController.executor;
            final AppSettings settings = AppController.Companion.getSettings();
            final ListPreference p = findPreference(settings.keyOf(AppSettings.LETTER_STYLE));
            if (p != null) {
                // Styles are offered in label order; sortedWith is stable, so equal labels keep
                // the order the catalog returns.
                final Comparator<LetterStyle> comparator = ComparisonsKt.compareBy((LetterStyle style) -> style.label);
                final ThemeCatalog catalog = ((AppController) AdsRuntime.instance).letterStyles;
                final List<LetterStyle> themes = CollectionsKt.sortedWith(catalog.styles.values(), comparator);
                final String[] entries = new String[themes.size()];
                final String[] entryValues = new String[themes.size()];
                int n = 0;
                for (LetterStyle theme : themes) {
                    entries[n] = theme.label;
                    // Labels are shown to the user, and the matching key is the value that gets
                    // stored.
                    entryValues[n] = theme.key;
                    ++n;
                }
                p.setEntries(entries);
                p.setEntryValues(entryValues);
            }
        }

        {
            final ExecutorService io = AppController.executor;
            final AppSettings settings = AppController.Companion.getSettings();
            final ListPreference p = findPreference(settings.keyOf(AppSettings.PUZZLE_LANGUAGE));
            if (p != null) {
                final LanguageCatalog langCatalog = ((AppController) AdsRuntime.instance).languages;
                final LanguageItem[] availableLangs = langCatalog.items;
                final List<LanguageItem> langs = new ArrayList<>();
                for (LanguageItem item : availableLangs) {
                    // Hidden languages are left out of both labels and values.
                    if (!item.hidden) {
                        langs.add(item);
                    }
                }
                final String[] entries = new String[langs.size()];
                final String[] entryValues = new String[langs.size()];
                for (int i = 0; i < langs.size(); i++) {
                    // Labels are localized strings from each item's resource, and values are the
                    // language codes that get stored.
                    entries[i] = requireContext().getString(langs.get(i).labelRes);
                    entryValues[i] = langs.get(i).code;
                }
                p.setEntries(entries);
                p.setEntryValues(entryValues);

                // Only show the choice when there is more than one language
                final boolean visible = langs.size() > 1;
                // The count is taken after filtering, so hidden languages never make the choice
                // appear.
                p.setVisible(visible);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored; areEqual also copes with a null key.
        if (Intrinsics.areEqual(key, themeKey)) {
            final Activity activity = this.getActivity();
            if (activity != null) {
                // Recreating the activity rebuilds its views with the newly chosen theme; a
                // detached fragment has no activity and skips this.
                activity.recreate();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final SharedPreferences manager;
        {
            SharedPreferences pm;
            final PreferenceManager previousPreferenceManager = getPreferenceManager();
            if (previousPreferenceManager != null) {
                pm = previousPreferenceManager.getSharedPreferences();
            } else {
                pm = null;
            }
            manager = pm;
        }

        // Listening starts here and stops in onStop, so only a started screen reacts to preference
        // changes.
        manager.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        final SharedPreferences manager;
        {
            SharedPreferences pm;
            final PreferenceManager previousPreferenceManager = getPreferenceManager();
            if (previousPreferenceManager != null) {
                pm = previousPreferenceManager.getSharedPreferences();
            } else {
                pm = null;
            }
            manager = pm;
        }

        // Removes the listener from the same preferences it was registered on in onStart.
        manager.unregisterOnSharedPreferenceChangeListener(this);
    }
}
