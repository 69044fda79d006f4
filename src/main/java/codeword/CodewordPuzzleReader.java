package codeword;

import cell.CellState;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import puzzle.CodewordsPuzzle;
import puzzle.Puzzle;
import puzzle.PuzzleListEntry;

/**
 * Reads the project's puzzle files (a pack or a tutorial grid): gzip of the puzzle count (u16), then per puzzle
 * id (i32), width (u8), height (u8), code count (u8), the letter of each code (char), the starting codes
 * (count u8, codes u8) and the cells row by row (u8: code + 1, 0 for a block).
 */
public final class CodewordPuzzleReader {
    /** The puzzle at index; reveal shows its starting codes. */
    public Puzzle<?> read(InputStream in, int index, boolean reveal) throws IOException {
        // Asking for index + 1 puzzles stops parsing right after the wanted one. An index past the
        // stored count fails in get with IndexOutOfBoundsException.
        return (Puzzle<?>) read(in, reveal, index + 1).get(index);
    }

    public List<PuzzleListEntry> readAll(InputStream in, boolean reveal) throws IOException {
        return read(in, reveal, Integer.MAX_VALUE);
    }

    /** The first count puzzles of the stream, or all it holds when fewer. */
    private List<PuzzleListEntry> read(InputStream in, boolean reveal, int count) throws IOException {
        List<PuzzleListEntry> puzzles = new ArrayList<>();
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            // The stored count caps the loop, so a smaller count leaves the rest of the stream
            // unread.
            for (int n = Math.min(data.readUnsignedShort(), count); n > 0; n--) {
                int id = data.readInt();
                int width = data.readUnsignedByte();
                int height = data.readUnsignedByte();
                char[] letters = new char[data.readUnsignedByte()];
                for (int i = 0; i < letters.length; i++) {
                    letters[i] = data.readChar();
                }
                boolean[] given = new boolean[letters.length];
                for (int i = data.readUnsignedByte(); i > 0; i--) {
                    // A listed code outside the code count throws ArrayIndexOutOfBoundsException.
                    // With reveal false, given stays all false, and the codes are read only to
                    // move past them.
                    given[data.readUnsignedByte()] = reveal;
                }
                CellState[] cells = new CellState[width * height];
                for (int i = 0; i < cells.length; i++) {
                    // The stored 0 becomes -1, a block. given is looked up only for codes 0 and
                    // up.
                    int code = data.readUnsignedByte() - 1;
                    // Cells are row by row: with width 5, i = 7 is x = 2, y = 1.
                    cells[i] = new CellState(i % width, i / width, code, code >= 0 && given[code]);
                }
                CodewordsPuzzle puzzle = new CodewordsPuzzle(id, width, height, letters, cells);
                // Starting codes are marked revealed and solved only once the puzzle exists, since
                // letterInfos belongs to it.
                for (int code = 0; code < letters.length; code++) {
                    if (given[code]) {
                        puzzle.letterInfos[code].revealed = true;
                        puzzle.solve(code);
                    }
                }
                puzzles.add(puzzle);
            }
        }
        return puzzles;
    }
}
