package app.main;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** The game-over dialog's arguments: the score (the time in ms), the moves, won, daily, and whether it may offer the rate prompt. */
public final class GameOverArgs extends Lambda implements Function1 {
    public final int score;
    public final int moves;
    public final boolean won;
    public final boolean daily;
    public final boolean offerRate;

    @Override
    public Object invoke(Object obj) {
        final Bundle bundle = (Bundle) obj;
        bundle.putInt("score", score);
        bundle.putInt("moves", moves);
        bundle.putBoolean("won", won);
        bundle.putBoolean("daily", daily);
        bundle.putBoolean("offer_rate", offerRate);
        return Unit.INSTANCE;
    }

    public GameOverArgs(int score, int moves, boolean won, boolean daily, boolean offerRate) {
        super(1);
        this.score = score;
        this.moves = moves;
        this.won = won;
        this.daily = daily;
        this.offerRate = offerRate;
    }
}
