/*
 * Robolectric tests that open the settings activity, pull list preferences by key from the
 * ThemeSettingsFragment in its fragment container, and check their entries and what changing a
 * value does. Changing a value is checked on the recreated activity for the theme, on a fresh
 * activity for the UI language, and on a newly built puzzle view for the letter style. Each test
 * builds its own activity through open(), and pref() looks the fragment up again on every call, so
 * it must be asked of whichever activity instance is current.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Looper;

import androidx.preference.ListPreference;

import net.zalneza.codewords.R;
import net.zalneza.codewords.views.CWPuzzleView;
import net.zalneza.wordgameslib.activities.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsFragmentTest {
    /**
     * setup() drives the activity through create, start and resume, so the fragment and its
     * preferences exist before any lookup.
     */
    private static ActivityController<SettingsActivity> open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    /**
     * The cast throws ClassCastException if the container holds another fragment, and
     * findPreference gives null for an unknown key, which fails in the caller.
     */
    private static ListPreference pref(SettingsActivity activity, String key) {
        ThemeSettingsFragment fragment = (ThemeSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment.findPreference(key);
    }

    /**
     * Resolves the letter-code color attribute through the given style; a missing attribute reads
     * as 0. The array is recycled so it goes back to the framework's pool.
     */
    private static int letterCodeColor(android.content.Context context, int theme) {
        TypedArray a = context.obtainStyledAttributes(theme, new int[] {R.attr.cwPuzzleLetterCodeColor});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    @Test
    public void listsTheFourChoicesWithTheNinePuzzleLanguages() {
        SettingsActivity activity = open().get();
        assertEquals(9, pref(activity, "app_theme").getEntries().length);
        assertEquals("Nightlife", pref(activity, "app_theme").getEntries()[1]);
        // Entry value 0 is "_default", the follow-the-device choice whose French label the
        // language test reads.
        CharSequence[] languages = pref(activity, "ui_language").getEntryValues();
        assertEquals("_default", languages[0]);
        assertEquals("pt-BR", languages[6]);
        assertArrayEquals(new CharSequence[] {"Bold", "Classic", "Italic", "Large"}, pref(activity, "letter_style").getEntries());
        ListPreference puzzleLanguage = pref(activity, "puzzle_language");
        assertArrayEquals(new CharSequence[] {"en", "fr", "de", "it", "es", "pt-BR", "sv", "nl", "da"}, puzzleLanguage.getEntryValues());
        assertEquals("Dansk", puzzleLanguage.getEntries()[8]);
    }

    @Test
    public void choosingNightlifeRecreatesTheActivityAndNewActivitiesUseIt() {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        // Idling the main looper runs the work queued by the change, so the old instance can
        // report destroyed.
        pref(activity, "app_theme").setValue("nightlife");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
        // The controller now holds the recreated instance, not the one changed.
        assertNotSame(activity, controller.get());
        SettingsActivity next = open().get();
        // A fresh activity resolving with style 0 must match Nightlife; the next check keeps this
        // meaningful, since Light must give a different color.
        assertEquals(letterCodeColor(next, R.style.CWAppTheme_Nightlife), letterCodeColor(next, 0));
        assertTrue(letterCodeColor(next, R.style.CWAppTheme_Nightlife) != letterCodeColor(next, R.style.CWAppTheme_Light));
    }

    @Test
    public void choosingAUiLanguageChangesTheTexts() {
        SettingsActivity activity = open().get();
        pref(activity, "ui_language").setValue("fr");
        // The language is checked on an activity created after the change.
        SettingsActivity next = open().get();
        assertEquals("Identique à l'appareil", pref(next, "ui_language").getEntries()[0]);
        assertEquals("Paramètres", next.getString(R.string.menu_settings));
    }

    @Test
    public void theChosenLetterStyleReachesTheGridPaint() {
        SettingsActivity activity = open().get();
        pref(activity, "letter_style").setValue("bold");
        // The view is built directly with no attributes, so its letter typeface can only come from
        // the stored style choice.
        CWPuzzleView view = new CWPuzzleView(activity, null);
        assertEquals(Typeface.DEFAULT_BOLD, view.letterPaint.getTypeface());
    }
}
