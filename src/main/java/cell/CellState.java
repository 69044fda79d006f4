package cell;

import puzzle.Cell;

/** A grid cell: a block (letterCode -1) or a letter cell with the code of its letter; bold marks a letter given from the start. */
public class CellState extends Cell {
    public final int letterCode;
    public final boolean bold;

    public CellState(int x, int y, int letterCode, boolean bold) {
        super(x, y);
        this.letterCode = letterCode;
        this.bold = bold;
    }

    public final boolean isBlocked() {
        return letterCode < 0;
    }

    public final boolean isFixed() {
        return bold;
    }
}
