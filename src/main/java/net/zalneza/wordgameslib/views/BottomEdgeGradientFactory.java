/*
 * Supplies a shader for ShapeDrawable that runs upward from startColor at the bottom edge to
 * endColor at the top. It is rebuilt at each new size, and CLAMP extends the end colors beyond the
 * gradient.
 */
package net.zalneza.wordgameslib.views;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class BottomEdgeGradientFactory extends ShapeDrawable.ShaderFactory
{
	private final int startColor;
	private final int endColor;

	BottomEdgeGradientFactory(int startColor, int endColor)
	{
		this.startColor = startColor;
		this.endColor = endColor;
	}

	@Override
	public Shader resize(int width, int height)
	{
		return new LinearGradient(0, height, 0, 0, startColor, endColor, Shader.TileMode.CLAMP);
	}
}
