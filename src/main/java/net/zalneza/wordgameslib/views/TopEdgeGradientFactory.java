/*
 * Supplies a shader for ShapeDrawable running downward from startColor at the top edge to endColor
 * at the bottom. It is rebuilt for each new size, and CLAMP extends the end colors beyond the
 * gradient.
 */
package net.zalneza.wordgameslib.views;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class TopEdgeGradientFactory extends ShapeDrawable.ShaderFactory
{
	private final int startColor;
	private final int endColor;

	TopEdgeGradientFactory(int startColor, int endColor)
	{
		this.startColor = startColor;
		this.endColor = endColor;
	}

	@Override
	public Shader resize(int width, int height)
	{
		return new LinearGradient(0, 0, 0, height, startColor, endColor, Shader.TileMode.CLAMP);
	}
}
