/*
 * Supplies a shader for ShapeDrawable running rightward from startColor at the left edge to
 * endColor at the right. It is rebuilt for each new size, and CLAMP extends the end colors beyond
 * the gradient.
 */
package net.zalneza.wordgameslib.views;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class LeftEdgeGradientFactory extends ShapeDrawable.ShaderFactory
{
	private final int startColor;
	private final int endColor;

	LeftEdgeGradientFactory(int startColor, int endColor)
	{
		this.startColor = startColor;
		this.endColor = endColor;
	}

	@Override
	public Shader resize(int width, int height)
	{
		return new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP);
	}
}
