package oa;

/** Posted when a puzzle ends: its score (the time in ms), the moves, whether it was won and whether it was a daily. */
public final class GameOverEvent {
    public final int score;
    public final int moves;
    public final boolean won;
    public final boolean daily;

    public GameOverEvent(int score, int moves, boolean won, boolean daily) {
        this.score = score;
        this.moves = moves;
        this.won = won;
        this.daily = daily;
    }
}
