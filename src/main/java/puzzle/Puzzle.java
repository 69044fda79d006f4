package puzzle;

import cell.CellState;

import java.util.List;

/** A rectangular word puzzle: width x height cells, each a block or a letter cell. */
public abstract class Puzzle<C extends CellState> implements PuzzleListEntry {
    public final int id;
    public final int width;
    public final int height;

    public Puzzle(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public abstract C cellStateAt(int x, int y);

    /** The letter shown in a cell, 0 for none. */
    public abstract char letterAt(int x, int y);

    /** The letter that solves a cell. */
    public abstract char solutionAt(int x, int y);

    /** Cells picked out together, such as a word. */
    public class Selection {
        public final List<C> cells;

        public Selection(List<C> cells) {
            this.cells = cells;
        }
    }

    public class WordSelection extends Selection {
        public WordSelection(List<C> cells) {
            super(cells);
        }

        public final String getWord() {
            StringBuilder word = new StringBuilder();
            for (C cell : cells) {
                word.append(solutionAt(cell.x, cell.y));
            }
            return word.toString();
        }
    }
}
