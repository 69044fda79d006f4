package data;

/** A row of the Games table: the state of one puzzle of a pack. */
public final class PuzzleProgress {
    public String language;
    public String sku;
    public int index;
    public int puzzleId;
    public int progress;
    public int elapsed;
    public int bestTimeMs;
    /** 0 not started, 1 started, 2 finished. */
    public int state;
    /** The saved guesses, read only when asked for. */
    public String data;

    public boolean isStarted() { return state >= 1; }

    public boolean isFinished() { return state == 2; }

    public boolean getIsCompleted() { return isFinished(); }
}
