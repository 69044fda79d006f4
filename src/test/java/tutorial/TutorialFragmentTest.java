/*
 * Drives the tutorial and the puzzle-language setting under Robolectric. The first test presses
 * next and previous through the seven tutorial steps and checks the message, the highlighted word,
 * the selected letter and its guess. It also checks that completion is saved, that recreating the
 * activity keeps the step, and that pressing next past the last step finishes the activity. The
 * second test picks a puzzle language in settings and follows it to the home screen, the tutorial
 * and the game: French makes the daily puzzle come from the fr pack and the tutorial use French,
 * and Danish gives the game pad the Æ, Ø and Å keys.
 */
package tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.preference.ListPreference;

import app.main.ThemeSettingsFragment;
import codeword.CodewordPuzzleReader;
import core.AppController;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import net.zalneza.codewords.R;
import net.zalneza.codewords.activities.CWTutorialActivity;
import net.zalneza.codewords.views.PadLayout;
import net.zalneza.wordgameslib.activities.GameActivity;
import net.zalneza.wordgameslib.activities.MainActivity;
import net.zalneza.wordgameslib.activities.SettingsActivity;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import puzzle.Puzzle;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {
    /**
     * The cast fails if another fragment type sits in the container.
     */
    private static TutorialFragment fragment(CWTutorialActivity activity) {
        return (TutorialFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void nextWalksTheSevenStepsAndFinishes() {
        ActivityController<CWTutorialActivity> controller = Robolectric.buildActivity(CWTutorialActivity.class).setup();
        CWTutorialActivity activity = controller.get();
        TutorialFragment tutorial = fragment(activity);
        TextView message = activity.findViewById(R.id.txt_message);
        assertEquals("en", tutorial.language.languageCode);
        assertEquals(activity.getString(R.string.tutorial_1), message.getText().toString());
        // Each press of next raises stepIndex by one, from 2 up to 7.
        for (int step = 2; step <= 7; step++) {
            activity.findViewById(R.id.btn_next_step).performClick();
            assertEquals(step, tutorial.stepIndex);
        }
        activity.findViewById(R.id.btn_previous_step).performClick();
        activity.findViewById(R.id.btn_previous_step).performClick();
        activity.findViewById(R.id.btn_previous_step).performClick();
        // Three presses of previous from step 7 land on step 4, whose message is formatted with
        // the highlighted word.
        assertEquals(activity.getString(R.string.tutorial_4, tutorial.highlightWords.getWord()), message.getText().toString());
        assertTrue(tutorial.highlightWords.getWord().length() > 1);
        assertEquals(-1, tutorial.puzzle.letterInfos[tutorial.selectedIndex].guessCode);
        activity.findViewById(R.id.btn_next_step).performClick();
        // Step 5 shows the letter as a 1-based number, selectedIndex + 1, together with its
        // character, and the puzzle view selects that letter code.
        assertEquals(activity.getString(R.string.tutorial_5, tutorial.selectedIndex + 1, tutorial.selectedChar), message.getText().toString());
        assertEquals(tutorial.selectedIndex, tutorial.puzzleView.getSelectedLetterCode());
        activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals(tutorial.selectedIndex, tutorial.puzzle.letterInfos[tutorial.selectedIndex].guessCode);
        // Reaching step 6 marks the tutorial as completed in the settings.
        assertTrue(AppController.Companion.getSettings().tutorialCompleted.get());

        // After recreation the step is still 6. The first next then goes to 7, and the second one
        // finishes the activity.
        controller.recreate();
        activity = controller.get();
        assertEquals(6, fragment(activity).stepIndex);
        activity.findViewById(R.id.btn_next_step).performClick();
        activity.findViewById(R.id.btn_next_step).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePuzzleLanguageChosenInSettingsLeadsTheHomeTheGameAndTheTutorial() throws IOException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference choice = ((ThemeSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .findPreference("puzzle_language");
        assertTrue(choice.isVisible());
        choice.setValue("fr");
        // The visit count is set before the home screen is built, since MainActivity reads the
        // settings as it starts.
        AppController.Services.settings().visitCount.set(1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Puzzle<?> daily = ((RectWordPuzzleThumbnailView) home.findViewById(R.id.daily_puzzle_item_1).findViewById(R.id.puzzle_thumbnail_view)).puzzle;
        try (InputStream in = new FileInputStream("src/main/assets/packs/fr/daily_1.dat")) {
            // The thumbnail's puzzle id must appear among the puzzles read from the French daily
            // pack, which ties the home screen to the chosen language.
            assertTrue(new CodewordPuzzleReader().readAll(in, true).stream().anyMatch(p -> ((Puzzle<?>) p).id == daily.id));
        }
        shadowOf(home).clickMenuItem(R.id.menu_tutorial);
        // Passing the started intent to buildActivity gives the tutorial the same intent the menu
        // item produced.
        CWTutorialActivity activity = Robolectric.buildActivity(CWTutorialActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        for (int step = 2; step <= 4; step++) activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals("fr", fragment(activity).language.languageCode);
        // Step 4 in French highlights the word CHIFFRE.
        assertEquals(activity.getString(R.string.tutorial_4, "CHIFFRE"), ((TextView) activity.findViewById(R.id.txt_message)).getText().toString());

        choice.setValue("da");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.daily_puzzle_item_1).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PadLayout pad = game.findViewById(R.id.pad_layout);
        // The game opened from the Danish daily puzzle has pad buttons for Æ, Ø and Å.
        assertTrue(pad.letterButtons.keySet().containsAll(List.of('\u00c6', '\u00d8', '\u00c5')));
    }
}
