/*
 * Runs a seven-step tutorial over a small codewords puzzle read from a per-language asset.
 * onViewCreated picks the language setup and loads the puzzle. It records the letter code under
 * startPos and the word that begins at endPos, then opens a step. setStep clamps the step number
 * and applies it, clearing the selection and unrevealed guesses when going back to earlier steps.
 * Steps 3 and 4 go through showMessage, which pulses the colour of the collected word. The current
 * step is saved in the instance state and restored when the view is rebuilt.
 */
package tutorial;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.main.BaseFragment;

import cell.CellState;
import puzzle.CodewordsPuzzle;
import codeword.CodewordPuzzleReader;

import core.AppController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.MapsKt;

import net.zalneza.codewords.CWApp;
import net.zalneza.codewords.R;
import net.zalneza.codewords.views.CWPuzzleView;
import net.zalneza.wordgameslib.views.AnimationEndListener;
import net.zalneza.wordgameslib.views.HighlightAnimationCallback;

import puzzle.Puzzle;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Pair;

public final class TutorialFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Per-language positions: startPos is the cell whose letter code the tutorial selects, and
     * endPos is the cell where the highlighted word starts; the constructor fixes the step to (1,
     * 0), so every word runs rightward.
     */
    public static final class LanguageSetup {
        public final String languageCode;
        public final Point startPos;
        public final Point endPos;
        public final int stepDx;
        public final int stepDy;

        public LanguageSetup(String languageCode, Point startPos, Point endPos) {
            this.languageCode = languageCode;
            this.startPos = startPos;
            this.endPos = endPos;
            this.stepDx = 1;
            this.stepDy = 0;
        }
    }

    /**
     * Keys match each setup's languageCode, which also names the asset folder; codes not listed
     * here fall back to "en" in onViewCreated.
     */
    public static final Map<String, LanguageSetup> stepsByLanguage = MapsKt.mapOf(
            new Pair<>("en", new LanguageSetup("en", new Point(0, 6), new Point(0, 6))),
            new Pair<>("fr", new LanguageSetup("fr", new Point(0, 8), new Point(0, 8))),
            new Pair<>("it", new LanguageSetup("it", new Point(10, 10), new Point(6, 10))),
            new Pair<>("pt-BR", new LanguageSetup("pt-BR", new Point(3, 9), new Point(0, 9))),
            new Pair<>("es", new LanguageSetup("es", new Point(9, 10), new Point(5, 10)))
    );

    public LanguageSetup language;
    public CWPuzzleView puzzleView;
    public TextView messageView;
    public CodewordsPuzzle puzzle;
    public Puzzle<CellState>.WordSelection highlightWords;
    /**
     * Zero-based letter code taken from the startPos cell; step 5 shows it to the user as
     * selectedIndex + 1.
     */
    public int selectedIndex;
    public char selectedChar = ' ';
    /**
     * Starts at 0, so the first setStep(1) is not skipped by the equality check in setStep.
     */
    public int stepIndex;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.puzzleView = view.findViewById(R.id.puzzle_view);
        this.messageView = view.findViewById(R.id.txt_message);
        view.findViewById(R.id.btn_next_step).setOnClickListener(this);
        view.findViewById(R.id.btn_previous_step).setOnClickListener(this);

        String languageCode = AppController.Companion.defaultLanguage();
        LanguageSetup language = stepsByLanguage.get(languageCode);
        if (language == null) {
            language = stepsByLanguage.get("en");
        }
        this.language = language;

        // For example, "fr" gives "tutorial/fr/intro_gr.dat".
        String assetPath = String.format("tutorial/%s/intro_gr.dat", language.languageCode);
        CodewordsPuzzle puzzle;
        try (InputStream inputStream = requireContext().getAssets().open(assetPath, 0)) {
            puzzle = (CodewordsPuzzle) new CodewordPuzzleReader().read(inputStream, 0, true);
        } catch (IOException e) {
            // IOException from opening, reading or closing the stream leaves the method unchecked
            // through sneakyThrow.
            throw sneakyThrow(e);
        }

        this.puzzle = puzzle;
        Point startPoint = this.language.startPos;
        Point endPoint = this.language.endPos;
        // Sets selectedIndex and the local from the same letter code, which then indexes
        // puzzle.letters to get the displayed character.
        int selectedPos = selectedIndex = puzzle.cellAt(startPoint.x, startPoint.y).letterCode;
        selectedChar = this.puzzle.letters[selectedPos];

        // Collect the word starting at endPos, only if a word actually begins there
        int x = endPoint.x;
        int y = endPoint.y;
        int dx = this.language.stepDx;
        int dy = this.language.stepDy;
        Puzzle<CellState>.WordSelection wordSelection;
        // A word begins at (x, y) only if, for each direction, the step is unused, the cell is on
        // the first row or column, or the previous cell is blocked; with step (1, 0) the second
        // clause always holds, so for "it" at (6, 10) the cell at (5, 10) must be blocked.
        if ((x <= 0 || dx <= 0 || puzzle.cellAt(x - 1, y).isBlocked())
                && (y <= 0 || dy <= 0 || puzzle.cellAt(x, y - 1).isBlocked())) {
            ArrayList<CellState> cells = new ArrayList<>();
            // Collects cells rightward until a blocked cell or the grid edge; if the start cell is
            // itself blocked the list stays empty.
            while (true) {
                CellState cell = puzzle.cellAt(x, y);
                if (cell.isBlocked()) {
                    break;
                }
                cells.add(cell);
                x += dx;
                y += dy;
                if (x < 0 || y < 0 || x >= puzzle.width || y >= puzzle.height) {
                    break;
                }
            }
            wordSelection = puzzle.new WordSelection(cells);
        } else {
            wordSelection = null;
        }
        this.highlightWords = wordSelection;

        puzzleView.setDisplayedPuzzle(this.puzzle);
        // Locks play so the user cannot enter guesses; the tutorial places its own guess in steps
        // 6 and 7.
        puzzleView.setPlayLocked(true);

        // A restored step jumps straight there; otherwise the tutorial begins at step 1.
        setStep(savedInstanceState != null ? savedInstanceState.getInt("cur_step", 1) : 1);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("cur_step", this.stepIndex);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                // Step 7 is the last, so Next there closes the activity instead of advancing.
                if (this.stepIndex == 7) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    setStep(this.stepIndex + 1);
                }
                break;
            case R.id.btn_previous_step:
                // On step 1 this asks for step 0, which clamps back to 1 and returns early, so
                // Previous does nothing.
                setStep(this.stepIndex - 1);
                break;
        }
    }

    public final void setStep(int step) {
        // Clamps to 1..7, so 0 becomes 1 and 8 becomes 7.
        step = Math.min(7, Math.max(1, step));

        if (step == this.stepIndex) {
            return;
        }

        this.stepIndex = step;

        // Only steps 3 and 4 keep a selected word, which showMessage sets; any other step clears
        // it and redraws.
        if (4 < step || step < 3) {
            puzzleView.selectedWord = null;
            puzzleView.invalidate();
        }

        if (step < 5) {
            puzzleView.onPuzzleBound();
        }

        // Going back below step 6 drops guesses on unrevealed letters, undoing the guess placed in
        // step 6 or 7; revealed letters keep theirs.
        if (step < 6) {
            for (CodewordsPuzzle.PuzzleLetter cellInfo : puzzle.letterInfos) {
                if (!cellInfo.revealed) {
                    cellInfo.guessCode = -1;
                }
            }
        }

        switch (step) {
            case 1: {
                String message = getString(R.string.tutorial_1);
                messageView.setText(message);
                break;
            }
            case 2: {
                String message = getString(R.string.tutorial_2);
                messageView.setText(message);
                break;
            }
            case 3: {
                String message = getString(R.string.tutorial_3);
                showMessage(message);
                break;
            }
            case 4: {
                // Fills the message with the text of the word collected from endPos.
                String message = getString(R.string.tutorial_4, this.highlightWords.getWord());
                showMessage(message);
                break;
            }
            case 5: {
                // Shows the one-based letter number and its character, then selects that code in
                // the view.
                String message = getString(R.string.tutorial_5, this.selectedIndex + 1, this.selectedChar);
                messageView.setText(message);
                puzzleView.setSelectedLetterCode(this.selectedIndex);
                break;
            }
            case 6: {
                // Passes the selected code as both arguments, entering the letter's own code as
                // its guess.
                puzzle.setLetterGuess(this.selectedIndex, this.selectedIndex);
                String message = getString(R.string.tutorial_6);
                messageView.setText(message);

                // Reaching step 6 or 7 marks the tutorial completed; setting it again on step 7
                // leaves the same value.
                CWApp.Companion.getSettings().tutorialCompleted.set(Boolean.TRUE);
                break;
            }
            case 7: {
                // Repeats step 6's guess because a restored step 7 is entered directly, without
                // passing through step 6.
                puzzle.setLetterGuess(this.selectedIndex, this.selectedIndex);
                String message = getString(R.string.tutorial_7);
                messageView.setText(message);

                CWApp.Companion.getSettings().tutorialCompleted.set(Boolean.TRUE);
                break;
            }
        }
    }

    public final void showMessage(String message) {
        messageView.setText(message);
        CWPuzzleView cwPuzzleView = this.puzzleView;
        Puzzle<CellState>.WordSelection wordSelection = this.highlightWords;

        // Cancels any running pulse before starting a new one, so going from step 3 to 4 never
        // runs two animators on the same property.
        Animator previousAnimator = cwPuzzleView.highlightAnimator;
        if (previousAnimator != null) {
            previousAnimator.cancel();
        }
        cwPuzzleView.selectedWord = wordSelection;

        // Pulse the highlighted word's color back and forth until cancelled
        ObjectAnimator animator = ObjectAnimator.ofInt(cwPuzzleView, "_animWordHighlightColor",
                cwPuzzleView.wordHighlightColor,
                ResourcesCompat.getColor(cwPuzzleView.getResources(), R.color.puzzle_anim_word_highlight, null));
        // ArgbEvaluator blends each colour channel separately instead of interpolating the packed
        // int.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        // Reverses every 500 ms cycle and repeats without end, so the pulse runs until another
        // showMessage cancels it.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimationEndListener(new HighlightAnimationCallback(cwPuzzleView)));
        animator.start();
        cwPuzzleView.invalidate();
        // Kept on the view so that the next showMessage can cancel it.
        cwPuzzleView.highlightAnimator = animator;
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is not checked at runtime, so the original exception is thrown
        // as is; the RuntimeException return type lets callers write "throw sneakyThrow(e)" so the
        // compiler treats that branch as ending.
        throw (T) thrown;
    }
}
