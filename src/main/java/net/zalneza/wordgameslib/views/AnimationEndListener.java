/*
 * Adapts a Kotlin no-argument function to an animator listener. Animator also calls onAnimationEnd
 * after a cancel, so the callback runs in both cases.
 */
package net.zalneza.wordgameslib.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;

/** Calls back when an animation ends or is cancelled. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Function0<?> callback;

    public AnimationEndListener(Function0<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.invoke();
    }
}
