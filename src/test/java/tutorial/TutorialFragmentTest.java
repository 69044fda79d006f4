package tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import core.AppController;
import net.zalneza.codewords.R;
import net.zalneza.codewords.activities.CWTutorialActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {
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
        for (int step = 2; step <= 7; step++) {
            activity.findViewById(R.id.btn_next_step).performClick();
            assertEquals(step, tutorial.stepIndex);
        }
        activity.findViewById(R.id.btn_previous_step).performClick();
        activity.findViewById(R.id.btn_previous_step).performClick();
        activity.findViewById(R.id.btn_previous_step).performClick();
        assertEquals(activity.getString(R.string.tutorial_4, tutorial.highlightWords.getWord()), message.getText().toString());
        assertTrue(tutorial.highlightWords.getWord().length() > 1);
        assertEquals(-1, tutorial.puzzle.letterInfos[tutorial.selectedIndex].guessCode);
        activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals(activity.getString(R.string.tutorial_5, tutorial.selectedIndex + 1, tutorial.selectedChar), message.getText().toString());
        assertEquals(tutorial.selectedIndex, tutorial.puzzleView.getSelectedLetterCode());
        activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals(tutorial.selectedIndex, tutorial.puzzle.letterInfos[tutorial.selectedIndex].guessCode);
        assertTrue(AppController.Companion.getSettings().tutorialCompleted.get());

        controller.recreate();
        activity = controller.get();
        assertEquals(6, fragment(activity).stepIndex);
        activity.findViewById(R.id.btn_next_step).performClick();
        activity.findViewById(R.id.btn_next_step).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frenchPlayersGetTheFrenchGrid() {
        AppController.Companion.getSettings().prefs.edit().putString("ui_language", "fr").commit();
        TutorialFragment french = fragment(Robolectric.buildActivity(CWTutorialActivity.class).setup().get());
        AppController.Companion.getSettings().prefs.edit().putString("ui_language", "en").commit();
        TutorialFragment english = fragment(Robolectric.buildActivity(CWTutorialActivity.class).setup().get());
        assertEquals("fr", french.language.languageCode);
        assertNotEquals(english.highlightWords.getWord(), french.highlightWords.getWord());
    }
}
