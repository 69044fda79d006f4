/*
 * When its animation ends, clears one cell's entry in the view's animated-color grid, so only that
 * cell reverts to its normal fill. If the whole grid was already dropped, nothing happens.
 */
package net.zalneza.wordgameslib.views;

import android.animation.Animator;

import puzzle.Cell;

public final class ClearCellOnAnimationEndListener implements Animator.AnimatorListener
{
	public final BaseWordPuzzleView view;
	public final Cell cell;


	public void onAnimationCancel(Animator animator) {}
	public void onAnimationRepeat(Animator animator) {}
	public void onAnimationStart(Animator animator) {}

	public void onAnimationEnd(Animator animator)
	{
		if(view.animatedCells != null) view.animatedCells[cell.x][cell.y] = null;
	}

	public ClearCellOnAnimationEndListener(BaseWordPuzzleView view, Cell cell)
	{
		this.view = view;
		this.cell = cell;
	}
}
