package puzzle;

/** An item of a pack's puzzle list. */
public interface PuzzleListEntry {
}
