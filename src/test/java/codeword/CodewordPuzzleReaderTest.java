/*
 * Plain JUnit tests that read puzzle data straight from the source assets folder with
 * CodewordPuzzleReader. The pack test cuts each solved grid into word runs with words() and checks
 * them against a system word list folded into the pad's alphabet by dictionary(). The tutorial
 * test checks where each language's intro grid puts its word and start cell, and the guess test
 * drives CodewordsPuzzle.setLetterGuess while watching its code listeners. Paths are relative, so
 * the tests must run from the module root, and the pack test also needs the word lists under
 * /usr/share/dict.
 */
package codeword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import cell.CellState;
import data.PackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zalneza.codewords.CWApp;
import net.zalneza.codewords.views.PadLayout;

import org.junit.Test;

import puzzle.CodewordsPuzzle;
import puzzle.PuzzleListEntry;
import tutorial.TutorialFragment;

public class CodewordPuzzleReaderTest {
    static final String ASSETS = "src/main/assets/";
    static final File DICTIONARY = new File("/usr/share/dict");

    /**
     * The try block closes the stream once readAll has returned every entry.
     */
    static List<PuzzleListEntry> readAll(String path) throws IOException {
        try (InputStream in = new FileInputStream(ASSETS + path)) {
            return new CodewordPuzzleReader().readAll(in, true);
        }
    }

    /** The across and down runs of 2+ letters of the solved grid. */
    static List<String> words(CodewordsPuzzle p) {
        List<String> words = new ArrayList<>();
        // Pass 0 walks columns (line is x, i is y) and pass 1 walks rows; a char of 0 ends a run,
        // and the extra step at i == length feeds a 0 so a run touching the grid edge is flushed.
        // For a row C A T, blank, A it yields "CAT" and drops the one-letter "A".
        for (int across = 0; across < 2; across++) {
            int lines = across == 1 ? p.height : p.width, length = across == 1 ? p.width : p.height;
            for (int line = 0; line < lines; line++) {
                StringBuilder run = new StringBuilder();
                for (int i = 0; i <= length; i++) {
                    char c = i == length ? 0 : across == 1 ? p.solutionAt(i, line) : p.solutionAt(line, i);
                    if (c != 0) {
                        run.append(c);
                    } else if (run.length() > 0) {
                        if (run.length() > 1) words.add(run.toString());
                        run.setLength(0);
                    }
                }
            }
        }
        return words;
    }

    /** The language's Debian word list in the pad's letters: accents off the letters that the pad lacks. */
    static Set<String> dictionary(String language) throws IOException {
        // A language missing from this map gives a null name, and the File constructor then throws
        // NullPointerException.
        String file = Map.of("en", "american-english", "fr", "french", "de", "ngerman", "it", "italian", "es", "spanish",
                "pt-BR", "brazilian", "sv", "swedish", "nl", "dutch", "da", "danish").get(language);
        String pad = PadLayout.LayoutLookup.lookup(language, PadLayout.ALPHABET_LAYOUTS);
        Set<String> words = new HashSet<>();
        for (String line : Files.readAllLines(new File(DICTIONARY, file).toPath(),
                language.equals("sv") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8)) {
            StringBuilder word = new StringBuilder();
            for (char c : line.toUpperCase(Locale.ROOT).toCharArray()) {
                // A pad letter is kept as is; any other char is NFD-decomposed and stripped of
                // combining marks, so É becomes E on a pad without É, while Ä stays on a pad that
                // has it.
                word.append(pad.indexOf(c) >= 0 ? String.valueOf(c) : Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
            }
            words.add(word.toString());
        }
        return words;
    }

    @Test
    public void everyBundledPackOfEveryLanguageReadsBackAsGridsOfWords() throws IOException {
        // Daily packs plus every level pack whose English download version is 0 form the bundled
        // set; six are expected, so adding or dropping a bundled pack means changing that count.
        List<PackManager.PackInfo> bundled = new ArrayList<>(List.of(CWApp.DAILY_LEVELS));
        for (PackManager.LevelDefinition level : CWApp.LEVELS) {
            for (PackManager.PackInfo pack : level.packs) if (pack.downloadVersionFor("en") == 0) bundled.add(pack);
        }
        assertEquals(6, bundled.size());
        for (PackManager.LanguageOption language : CWApp.LANGUAGES) {
            Set<String> dictionary = dictionary(language.key);
            String pad = PadLayout.LayoutLookup.lookup(language.key, PadLayout.ALPHABET_LAYOUTS);
            for (PackManager.PackInfo pack : bundled) {
                // The same pack ids are read for every language, from packs/<language>/<id>.dat.
                List<PuzzleListEntry> puzzles = readAll("packs/" + language.key + "/" + pack.id() + ".dat");
                assertEquals(pack.id(), pack.puzzleCount, puzzles.size());
                for (PuzzleListEntry entry : puzzles) {
                    CodewordsPuzzle p = (CodewordsPuzzle) entry;
                    // No letter may appear twice: the distinct count must equal the length.
                    assertEquals(p.letters.length, new String(p.letters).chars().distinct().count());
                    List<String> words = words(p);
                    assertTrue(words.size() >= 13);
                    for (String word : words) {
                        // Each run must be a folded dictionary word made only of pad letters; the
                        // failure message names the language and the word.
                        assertTrue(language.key + " " + word, dictionary.contains(word) && word.chars().allMatch(c -> pad.indexOf(c) >= 0));
                    }
                }
            }
        }
    }

    @Test
    public void eachTutorialGridHasItsWordAndHiddenCode() throws IOException {
        for (TutorialFragment.LanguageSetup setup : TutorialFragment.stepsByLanguage.values()) {
            CodewordsPuzzle p = (CodewordsPuzzle) readAll("tutorial/" + setup.languageCode + "/intro_gr.dat").get(0);
            // endPos must start an across word: the cell to its left is the edge or blocked, and
            // the cell to its right lies inside the grid and is open. startPos must be an open
            // cell whose code is not given.
            Point word = setup.endPos, start = setup.startPos;
            assertTrue(word.x == 0 || p.cellAt(word.x - 1, word.y).isBlocked());
            assertTrue(word.x + 1 < p.width && !p.cellAt(word.x + 1, word.y).isBlocked());
            CellState cell = p.cellAt(start.x, start.y);
            assertFalse(cell.isBlocked() || p.letterAt(cell.letterCode).revealed);
        }
    }

    @Test
    public void guessesFillTheirCodesAndTheRightLettersSolve() throws IOException {
        CodewordsPuzzle p = (CodewordsPuzzle) readAll("packs/en/level_1.dat").get(0);
        // heldBy[i] records the last code the listener of letter i was told; setLetterGuess(a, b)
        // reports a to the listener of b.
        int[] heldBy = new int[p.letters.length];
        for (int i = 0; i < heldBy.length; i++) {
            int letter = i;
            p.codeListeners[i] = code -> heldBy[letter] = code;
        }
        List<Integer> hidden = new ArrayList<>();
        for (CodewordsPuzzle.PuzzleLetter info : p.letterInfos) {
            // Given letters start solved, guessing their own index.
            if (info.revealed) assertTrue(info.solved && info.guessCode == info.index);
            else hidden.add(info.index);
        }
        // The puzzle must have at least two hidden codes.
        int a = hidden.get(0), b = hidden.get(1);
        p.setLetterGuess(a, b);
        assertEquals(a, heldBy[b]);
        p.setLetterGuess(b, b); // moves the letter from a to b
        assertEquals(b, heldBy[b]);
        // After the move, code a's cells show 0 (empty) and code b's cells show letter b.
        for (int y = 0; y < p.height; y++) {
            for (int x = 0; x < p.width; x++) {
                int code = p.cellAt(x, y).letterCode;
                if (code == a) assertEquals(0, p.letterAt(x, y));
                if (code == b) assertEquals(p.letters[b], p.letterAt(x, y));
            }
        }
        // Every hidden code gets its own letter except a, which is cleared with -1, so the grid is
        // not yet solved.
        for (int code : hidden) p.setLetterGuess(code, code == a ? -1 : code);
        assertFalse(p.isSolved());
        // b takes letter a and a takes the now free letter b, so both codes are wrong. Giving a
        // its letter then moves it off b, and b takes b again, which solves the grid.
        p.setLetterGuess(b, a);
        p.setLetterGuess(a, b);
        assertFalse(p.isSolved());
        p.setLetterGuess(a, a);
        p.setLetterGuess(b, b);
        assertTrue(p.isSolved());
    }
}
