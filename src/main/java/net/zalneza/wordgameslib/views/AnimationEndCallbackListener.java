/*
 * Clears the view's per-cell animated colors when an animation ends, so drawCell falls back to its
 * normal fills, then runs the optional callback; start, cancel and repeat do nothing.
 */
package net.zalneza.wordgameslib.views;

import android.animation.Animator;

import app.main.AnimationCallbackHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationEndCallbackListener implements Animator.AnimatorListener
{
	public final BaseWordPuzzleView view;
	public final Function0<Unit> callback;


	@Override
	public void onAnimationStart(Animator animator) { }

	@Override
	public void onAnimationEnd(Animator animator)
	{
		// Cleared before the callback runs, so code in the callback sees no leftover animation
		// state on the view.
		view.animatedCells = null;
		if(callback != null) callback.invoke();
	}

	@Override
	public void onAnimationCancel(Animator animator) { }

	@Override
	public void onAnimationRepeat(Animator animator) { }


	public AnimationEndCallbackListener(BaseWordPuzzleView view, AnimationCallbackHolder args)
	{
		this.view = view;
		this.callback = args;
	}
}
