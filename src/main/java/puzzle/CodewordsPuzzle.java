package puzzle;

import cell.CellState;

/**
 * A codeword puzzle: each letter cell carries a code, each code stands for one letter (letters[code]).
 * The player puts letters on codes; a letter sits on at most one code.
 */
public final class CodewordsPuzzle extends Puzzle<CellState> {
    /** Told the code that now holds a letter, -1 for none. */
    public interface CodeIndexListener {
        void onCodeIndexChanged(int codeIndex);
    }

    /** A code and its letter; guessCode is the code of the letter put on it (letters[guessCode]), -1 for none. */
    public static final class PuzzleLetter {
        public final int index;
        public final char letter;
        public boolean solved;
        public boolean enabled = true;
        public boolean revealed;
        public int guessCode = -1;

        public PuzzleLetter(int index, char letter) {
            this.index = index;
            this.letter = letter;
        }
    }

    public final char[] letters;
    public final PuzzleLetter[] letterInfos;
    public final CodeIndexListener[] codeListeners;
    public final CellState[] cells;

    public CodewordsPuzzle(int id, int width, int height, char[] letters, CellState[] cells) {
        super(id, width, height);
        this.letters = letters;
        this.cells = cells;
        this.letterInfos = new PuzzleLetter[letters.length];
        for (int i = 0; i < letters.length; i++) {
            letterInfos[i] = new PuzzleLetter(i, letters[i]);
        }
        this.codeListeners = new CodeIndexListener[letters.length];
    }

    public CellState cellAt(int x, int y) {
        return cells[y * width + x];
    }

    @Override
    public CellState cellStateAt(int x, int y) {
        return cellAt(x, y);
    }

    public PuzzleLetter letterAt(int code) {
        return code < 0 ? null : letterInfos[code];
    }

    @Override
    public char letterAt(int x, int y) {
        int code = cellAt(x, y).letterCode;
        int guess = code < 0 ? -1 : letterInfos[code].guessCode;
        return guess < 0 ? 0 : letters[guess];
    }

    @Override
    public char solutionAt(int x, int y) {
        int code = cellAt(x, y).letterCode;
        return code < 0 ? 0 : letters[code];
    }

    /** Puts the letter of letterCode (-1: none) on every cell of code, taking it off any other code. */
    public void setLetterGuess(int code, int letterCode) {
        int old = letterInfos[code].guessCode;
        if (old >= 0) {
            notifyCode(old, -1);
        }
        for (PuzzleLetter info : letterInfos) {
            if (letterCode >= 0 && info.guessCode == letterCode) {
                info.guessCode = -1;
            }
        }
        letterInfos[code].guessCode = letterCode;
        if (letterCode >= 0) {
            notifyCode(letterCode, code);
        }
    }

    /** Puts the right letter on code for good. */
    public void solve(int code) {
        letterInfos[code].solved = true;
        setLetterGuess(code, code);
    }

    public boolean isSolved() {
        for (PuzzleLetter info : letterInfos) {
            if (info.guessCode != info.index) {
                return false;
            }
        }
        return true;
    }

    private void notifyCode(int letterCode, int code) {
        if (codeListeners[letterCode] != null) {
            codeListeners[letterCode].onCodeIndexChanged(code);
        }
    }
}
