package net.zalneza.wordgameslib.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Gives the view back the word highlight colour it had before the highlight animation. */
public final class HighlightAnimationCallback extends Lambda<Unit> implements Function0<Unit> {
    public final BaseWordPuzzleView view;
    public final int color;

    public HighlightAnimationCallback(BaseWordPuzzleView view) {
        super(0);
        this.view = view;
        this.color = view.wordHighlightColor;
    }

    @Override
    public Unit invoke() {
        view.set_animWordHighlightColor(color);
        view.highlightAnimator = null;
        return Unit.INSTANCE;
    }
}
