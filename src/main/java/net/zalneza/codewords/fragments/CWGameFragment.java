/*
 * Runs one codeword game: it loads the puzzle, restores saved guesses when the stored row's puzzle
 * id matches, and connects the grid view and the letter pad. Pad keys, hardware keys and the menu
 * change guesses through setLetterGuess or solve. Each change then goes through onPuzzleChanged,
 * which either saves or, once every code is right, calls onSolved. Playing time counts only while
 * the fragment is resumed and unfinished; countTime folds it into progress.elapsed before every
 * save and status toast. A solve locks play, flashes the cells and then posts a GameOverEvent.
 */
package net.zalneza.codewords.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import app.main.AnimationCallbackHolder;
import app.main.BaseFragment;
import app.main.KeyHandlerFragment;
import cell.CellState;
import core.AdsRuntime;
import core.AppController;
import data.PackManager;
import data.PuzzleProgress;
import game.GameParams;
import net.zalneza.codewords.R;
import net.zalneza.codewords.views.CWPuzzleView;
import net.zalneza.codewords.views.PadLayout;
import net.zalneza.wordgameslib.activities.SettingsActivity;
import net.zalneza.wordgameslib.views.AnimationEndCallbackListener;
import net.zalneza.wordgameslib.views.BaseWordPuzzleView;
import net.zalneza.wordgameslib.views.ClearCellOnAnimationEndListener;
import oa.GameOverEvent;
import puzzle.CodewordsPuzzle;

/**
 * Plays the codeword puzzle of the "p" GameParams argument: the grid, the letter pad, the menu, the clock and the
 * progress kept in the Games table (a daily puzzle under "daily_<n>", index 0).
 */
public final class CWGameFragment extends BaseFragment implements KeyHandlerFragment, PadLayout.PadLayoutListener {
    public GameParams params;
    public CodewordsPuzzle puzzle;
    public CWPuzzleView puzzleView;
    public PadLayout padLayout;
    /**
     * The row written back to the store; it is replaced by the stored row when that row's puzzleId
     * matches.
     */
    public PuzzleProgress progress;
    /**
     * Changes made since this fragment was created or restarted; it is not saved, and it is
     * reported in GameOverEvent.
     */
    public int moves;
    /**
     * Whether elapsed time is being counted; it is false while paused and once the puzzle is
     * finished.
     */
    public boolean running;
    /**
     * Uptime in ms where the current counted stretch began.
     */
    public long resumedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        params = requireArguments().getParcelable("p");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The loader's IOException is rethrown unchecked, so an unreadable puzzle ends this
            // screen here.
            puzzle = (CodewordsPuzzle) AppController.Services.loader().load(params.index, params.language, params.packId, true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String sku = params.packId;
        int index = params.index;
        // Daily puzzles are saved under "daily_<i>", where i is the pack's position in dailyPacks,
        // always at index 0; the third daily pack is saved as "daily_2". The loop does not stop
        // early, so the last match wins, and the pack id stays the sku when nothing matches.
        if (params.daily) {
            PackManager.PackInfo[] dailyPacks = AppController.Services.packs().dailyPacks;
            for (int i = 0; i < dailyPacks.length; i++) {
                if (dailyPacks[i].id().equals(params.packId)) sku = "daily_" + i;
            }
            index = 0;
        } else {
            // Only pack puzzles remember the last index played, under a key made of language and
            // sku.
            AppController.Services.settings().prefs.edit().putInt(String.format("last_puzzle_%1$s_%2$s", params.language, sku), index).apply();
        }
        PuzzleProgress saved = AppController.Services.store().getProgress(index, params.language, sku);
        progress = new PuzzleProgress();
        progress.language = params.language;
        progress.sku = sku;
        progress.index = index;
        progress.puzzleId = puzzle.id;
        // A stored row whose puzzleId differs is ignored, so the game starts with the fresh row
        // built above.
        if (saved != null && saved.puzzleId == puzzle.id) {
            progress = saved;
            // The data holds one entry per code in code order: "*" means solved, "-1" means no
            // guess, and any other number is the guessed letter code. For example, "*,-1,4,"
            // restores code 0 as solved, leaves code 1 empty and puts 4 on code 2. split drops the
            // trailing empty entry.
            String[] guesses = saved.data == null ? new String[0] : saved.data.split(",");
            for (int code = 0; code < guesses.length; code++) {
                if (guesses[code].equals("*")) puzzle.solve(code);
                else if (!guesses[code].equals("-1")) puzzle.setLetterGuess(code, Integer.parseInt(guesses[code]));
            }
        }

        puzzleView = view.findViewById(R.id.puzzle_view);
        // Large letters and codes need at least 600dp on the screen's smallest side.
        boolean large = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        puzzleView.setAllowZoom(true);
        puzzleView.setUseLargeLetters(large);
        puzzleView.setUseLargeCodes(large);
        puzzleView.setDisplayedPuzzle(puzzle);
        // A finished puzzle opens locked.
        puzzleView.setPlayLocked(progress.isFinished());
        padLayout = view.findViewById(R.id.pad_layout);
        padLayout.setPadLayoutListener(this);
        buildPad();
    }

    /** Fills the pad for the puzzle's language (one alphabet row on wide screens, grouped rows else). */
    public void buildPad() {
        // The pad is rebuilt from empty each time, so restart can call this method again without
        // duplicating keys.
        padLayout.removeAllViews();
        padLayout.letterButtons.clear();
        padLayout.puzzle = puzzle;
        padLayout.rows = new ArrayList();
        padLayout.rows.add(padLayout.addRow());
        // This test uses the current width rather than the smallest width used for the grid, so a
        // rotated narrow screen can still get the one-row alphabet.
        String keys = PadLayout.LayoutLookup.lookup(params.language, getResources().getConfiguration().screenWidthDp >= 600
                ? PadLayout.ALPHABET_LAYOUTS : PadLayout.GROUPED_ALPHABET_LAYOUTS);
        for (char key : keys.toCharArray()) {
            padLayout.addKey(key);
        }
        // Once the keys exist, each guessed code tells its letter's listener which code holds that
        // letter, so restored guesses show on the pad.
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
            if (info.guessCode >= 0 && puzzle.codeListeners[info.guessCode] != null) {
                puzzle.codeListeners[info.guessCode].onCodeIndexChanged(info.index);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock restarts from now, so time spent away from the screen is not counted.
        running = !progress.isFinished();
        resumedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a started puzzle is saved, so opening a puzzle and leaving it writes nothing.
        if (progress.isStarted()) save();
        running = false;
    }

    /** Adds the time shown since the last count to the puzzle's elapsed time. */
    public void countTime() {
        long now = SystemClock.uptimeMillis();
        // Uptime does not advance in deep sleep. resumedAt moves even when not running, so the
        // next count starts from now. For example, resuming at 10 000 and counting at 25 000 adds
        // 15 000 ms.
        if (running) progress.elapsed += (int) (now - resumedAt);
        resumedAt = now;
    }

    /**
     * Writes guesses in the format read in onViewCreated, with a trailing comma. Progress is the
     * percentage of codes holding any guess, rounded down, and solved codes count: 7 of 26 gives
     * 26.
     */
    public void save() {
        countTime();
        int filled = 0;
        StringBuilder data = new StringBuilder();
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
            if (info.guessCode >= 0) filled++;
            data.append(info.solved ? "*" : String.valueOf(info.guessCode)).append(',');
        }
        progress.data = data.toString();
        progress.progress = 100 * filled / puzzle.letterInfos.length;
        AppController.Services.store().save(progress);
    }

    @Override
    public boolean handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            onErase();
            return true;
        }
        // Key codes A to Z are consecutive, so KEYCODE_C maps to 'C'.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            onLetter((char) ('A' + keyCode - KeyEvent.KEYCODE_A));
            return true;
        }
        return false;
    }

    @Override
    public void onLetter(char letter) {
        // Finds each unsolved code whose letter is the typed one and puts that code's letter on
        // the selected code. Nothing happens with no selection, or when the typed letter belongs
        // only to solved codes.
        int code = puzzleView.getSelectedLetterCode();
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
            if (code >= 0 && info.letter == letter && !info.solved) {
                puzzle.setLetterGuess(code, info.index);
                onPuzzleChanged();
            }
        }
    }

    @Override
    public void onErase() {
        int code = puzzleView.getSelectedLetterCode();
        if (code >= 0) {
            puzzle.setLetterGuess(code, -1);
            onPuzzleChanged();
        }
    }

    public void onPuzzleChanged() {
        // Every change counts as a move and marks the puzzle started. A solve is saved by onSolved
        // instead of here.
        moves++;
        progress.state = 1;
        puzzleView.invalidate();
        if (puzzle.isSolved()) onSolved();
        else save();
    }

    /** Reveals the selected code, else a random one not right yet. */
    public void hint() {
        int code = puzzleView.getSelectedLetterCode();
        // A code counts as wrong when its guess is not its own index. With no selection, one wrong
        // code is picked at random; when all codes are right, code stays -1 and nothing happens.
        ArrayList<Integer> wrong = new ArrayList<>();
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
            if (info.guessCode != info.index) wrong.add(info.index);
        }
        if (code < 0 && !wrong.isEmpty()) code = wrong.get(new Random().nextInt(wrong.size()));
        // A locked puzzle takes no hint, even with a code selected.
        if (code >= 0 && !puzzleView.playLocked) {
            puzzle.solve(code);
            puzzleView.setSelectedLetterCode(-1);
            onPuzzleChanged();
        }
    }

    /** Clears every guess and the clock; the best time stays. */
    public void restart() {
        for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
            // Revealed codes keep their state, and every other code loses its solved flag and its
            // guess. Clearing through setLetterGuess also tells the pad listeners.
            if (!info.revealed) {
                info.solved = false;
                puzzle.setLetterGuess(info.index, -1);
            }
        }
        moves = 0;
        progress.elapsed = 0;
        // The state is 1 rather than 0, so the cleared puzzle still counts as started and is saved
        // on pause.
        progress.state = 1;
        running = true;
        resumedAt = SystemClock.uptimeMillis();
        puzzleView.setPlayLocked(false);
        puzzleView.setSelectedLetterCode(-1);
        buildPad();
        save();
    }

    /** Keeps the best time, counts the solve, then flashes the grid before the game is over. */
    public void onSolved() {
        // Time is counted before running stops, so the last stretch is included.
        countTime();
        running = false;
        progress.state = 2;
        // A bestTimeMs of 0 means no best time yet. With a best of 90 000 and this solve at 75
        // 000, the best becomes 75 000.
        if (progress.bestTimeMs == 0 || progress.elapsed < progress.bestTimeMs) progress.bestTimeMs = progress.elapsed;
        save();
        AppController.Companion.getStorage().countSolved();
        puzzleView.setSelectedLetterCode(-1);
        puzzleView.setPlayLocked(true);

        int color = ResourcesCompat.getColor(getResources(), R.color.puzzle_anim_word_highlight, null);
        puzzleView.animatedCells = new BaseWordPuzzleView.CellColor[puzzle.width][puzzle.height];
        ArrayList<Animator> animators = new ArrayList<>();
        for (CellState cell : puzzle.cells) {
            if (cell.isBlocked()) continue;
            BaseWordPuzzleView.CellColor cellColor = puzzleView.new CellColor();
            puzzleView.animatedCells[cell.x][cell.y] = cellColor;
            ObjectAnimator animator = ObjectAnimator.ofInt(cellColor, "color", color, puzzleView.backgroundColor);
            animator.setEvaluator(new ArgbEvaluator());
            // Each open cell fades from the highlight colour to the background, and its start
            // delay grows by 40 ms per step of x+y. The flash therefore sweeps diagonally away
            // from (0,0); cell (3,2) starts at 200 ms.
            animator.setStartDelay(40L * (cell.x + cell.y));
            animator.setDuration(400L);
            animator.addListener(new ClearCellOnAnimationEndListener(puzzleView, cell));
            animators.add(animator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // gameOver is handed to the listener of the whole set, after every cell's fade.
        set.addListener(new AnimationEndCallbackListener(puzzleView, new AnimationCallbackHolder(this::gameOver)));
        puzzleView.cellAnimator = set;
        set.start();
    }

    public void gameOver() {
        // The score is the elapsed time in ms. won is passed as true because this method is
        // reached from onSolved's animation.
        AdsRuntime.Companion.eventBus().post(new GameOverEvent(progress.elapsed, moves, true, params.daily));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_game, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_game_status: {
                // Time is counted first so the toast shows the current total. For example, 125 000
                // ms gives 125 s, shown as 02:05.
                countTime();
                int filled = 0;
                for (CodewordsPuzzle.PuzzleLetter info : puzzle.letterInfos) {
                    if (info.guessCode >= 0) filled++;
                }
                int seconds = progress.elapsed / 1000;
                Toast.makeText(requireContext(), getString(R.string.game_status_fmt, filled, puzzle.letterInfos.length,
                        String.format("%02d:%02d", seconds / 60, seconds % 60)), Toast.LENGTH_LONG).show();
                return true;
            }
            case R.id.menu_settings:
                startActivity(new Intent(requireContext(), SettingsActivity.class));
                return true;
            case R.id.menu_hint:
                hint();
                return true;
            case R.id.menu_restart:
                restart();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
