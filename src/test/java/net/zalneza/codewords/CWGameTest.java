/*
 * Robolectric tests of the game screen through GameActivity and its CWGameFragment. open() passes
 * GameParams under "wgl.pp" and replaces controller, so type() always keys into the latest
 * activity. select() taps a cell of the n-th hidden code, and shown() reads what that code's cells
 * display. Tests cover pad and key entry, hints, restart, saved progress and time, and the
 * end-of-game dialog, with time advanced by idling the main looper clock.
 */
package net.zalneza.codewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import app.main.GameOverDialog;
import cell.CellState;
import core.AppController;
import data.PuzzleProgress;
import game.GameParams;
import net.zalneza.codewords.fragments.CWGameFragment;
import net.zalneza.wordgameslib.activities.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import puzzle.CodewordsPuzzle;

@RunWith(RobolectricTestRunner.class)
public class CWGameTest {
    private ActivityController<GameActivity> controller;
    /**
     * open() reads this, so a test must set it before opening.
     */
    private String language = "en";

    private CWGameFragment open(String packId, boolean daily) {
        GameParams params = new GameParams(language, packId);
        params.daily = daily;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("wgl.pp", params);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return (CWGameFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps a cell of the n-th code that is not given; returns the code. */
    private static int select(CWGameFragment game, int n) {
        // n-- == 0 compares the old value, so n = 1 skips the first hidden code and picks the
        // second. The first matching cell is tapped and its code returned; -1 means fewer than n +
        // 1 hidden codes.
        for (CodewordsPuzzle.PuzzleLetter info : game.puzzle.letterInfos) {
            if (!info.revealed && n-- == 0) {
                for (CellState cell : game.puzzle.cells) {
                    if (cell.letterCode == info.index) game.puzzleView.onCellTapped(new Point(cell.x, cell.y));
                    if (cell.letterCode == info.index) return info.index;
                }
            }
        }
        return -1;
    }

    /** The letter every cell of the code shows (0: none). */
    private static char shown(CodewordsPuzzle puzzle, int code) {
        // Every cell of the code must show the same letter; a code with no cells leaves letter
        // null, and unboxing it throws NullPointerException.
        Character letter = null;
        for (CellState cell : puzzle.cells) {
            if (cell.letterCode != code) continue;
            if (letter != null) assertEquals((char) letter, puzzle.letterAt(cell.x, cell.y));
            letter = puzzle.letterAt(cell.x, cell.y);
        }
        return letter;
    }

    private void type(char letter) {
        // 0 maps to delete; A to Z map onto KEYCODE_A upward, so only those letters can be typed
        // this way.
        int key = letter == 0 ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_A + letter - 'A';
        controller.get().onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void padKeysEraseHintAndRestart() {
        CWGameFragment game = open("level_1", false);
        CodewordsPuzzle puzzle = game.puzzle;
        assertEquals(puzzle, game.puzzleView.getPuzzle());
        // The English pad is expected to have three children and 26 letter buttons.
        assertEquals(3, game.padLayout.getChildCount());
        assertEquals(26, game.padLayout.letterButtons.size());
        int a = select(game, 0);
        ((View) game.padLayout.letterButtons.get(puzzle.letters[a]).letterText.getParent()).performClick();
        assertEquals(puzzle.letters[a], shown(puzzle, a));

        int b = select(game, 1);
        type(puzzle.letters[b]);
        assertEquals(puzzle.letters[b], shown(puzzle, b));
        select(game, 0);
        // Typing b's letter on code a moves it: a shows it and b is left empty.
        type(puzzle.letters[b]);
        assertEquals(puzzle.letters[b], shown(puzzle, a));
        assertEquals(0, shown(puzzle, b));
        type((char) 0);
        assertEquals(0, shown(puzzle, a));

        // The hint solves the selected code a, and its pad button turns to usedColor.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_hint);
        assertTrue(puzzle.letterInfos[a].solved);
        assertEquals(game.padLayout.colorScheme.usedColor, game.padLayout.letterButtons.get(puzzle.letters[a]).letterText.getCurrentTextColor());
        // A second hint solves another hidden code, giving two solved codes that were not given.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_hint);
        int hinted = 0;
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) hinted += info.solved && !info.revealed ? 1 : 0;
        assertEquals(2, hinted);

        // After restart only given codes stay solved, guessing their own index, and all others go
        // back to -1.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_restart);
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
            assertEquals(info.revealed, info.solved);
            assertEquals(info.revealed ? info.index : -1, info.guessCode);
        }
    }

    @Test
    @Config(qualifiers = "w600dp")
    public void theWideGermanPadHasTheEraseKey() {
        language = "de";
        assertNotNull(open("level_1", false).padLayout.findViewById(R.id.img_erase));
    }

    @Test
    public void leavingAndReopeningRestoresTheGuessesAndTime() {
        CWGameFragment game = open("level_1", false);
        int a = select(game, 0);
        type(game.puzzle.letters[a]);
        // Five seconds on the looper clock make the saved elapsed time at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().destroy();
        PuzzleProgress progress = AppController.Services.store().getProgress(0, "en", "level_1");
        assertTrue(progress.isStarted() && progress.elapsed >= 5000);
        assertEquals(0, AppController.Services.settings().prefs.getInt("last_puzzle_en_level_1", -1));
        assertEquals(a, open("level_1", false).puzzle.letterInfos[a].guessCode);

        // For the daily game a pause alone is expected to save progress.
        game = open("daily_2", true);
        a = select(game, 0);
        type(game.puzzle.letters[a]);
        controller.pause();
        assertEquals(game.puzzle.id, AppController.Services.store().getProgress(0, "en", "daily_1").puzzleId);
    }

    @Test
    public void rightLettersEndTheGameWithTheTimeAndBestTime() {
        CWGameFragment game = open("level_1", false);
        // After 65 seconds the dialog shows 01:05; it still does after three more seconds, so the
        // clock stops at the solve.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // Each hidden code gets its own letter; select returns -1 once n passes their count,
        // ending the loop.
        for (int n = 0; select(game, n) >= 0; n++) {
            type(game.puzzle.letters[game.puzzleView.getSelectedLetterCode()]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GameOverDialog dialog = (GameOverDialog) controller.get().getSupportFragmentManager().findFragmentByTag("dialog_game_over");
        assertTrue(((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString().contains("01:05"));
        PuzzleProgress progress = AppController.Services.store().getProgress(0, "en", "level_1");
        assertTrue(progress.isFinished() && progress.bestTimeMs == progress.elapsed && progress.elapsed >= 65000);
        assertEquals(1, AppController.Services.store().getSummary("en", "level_1").puzzlesSolved);
        assertEquals(1, AppController.Companion.getStorage().getTotalSolved());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is expected to open the next puzzle, index 1.
        assertEquals(1, ((CWGameFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)).params.index);
    }
}
