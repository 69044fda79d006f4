package app.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Ends the game once the solved grid's animation is over. */
public final class AnimationCallbackHolder extends Lambda<Unit> implements Function0<Unit> {
    public final Runnable gameOver;

    public AnimationCallbackHolder(Runnable gameOver) {
        super(0);
        this.gameOver = gameOver;
    }

    @Override
    public Unit invoke() {
        gameOver.run();
        return Unit.INSTANCE;
    }
}
