package puzzle;

/** A position in a puzzle grid. */
public class Cell {
    public final int x;
    public final int y;

    public Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
