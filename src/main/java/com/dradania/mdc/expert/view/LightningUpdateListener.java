/*
 * On each animation frame, moves the LightningImageView's gradient by translating its shader
 * matrix from the animated value, then asks the view to redraw.
 */
package com.dradania.mdc.expert.view;

import android.animation.ValueAnimator;

class LightningUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final LightningImageView lightningView;

	LightningUpdateListener(LightningImageView lightningView)
	{
		this.lightningView = lightningView;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		final float progress = (Float) animation.getAnimatedValue();

		// Over values 0 to 1, x sweeps from −2 to +2 view widths. With width 100, a value of 0.25
		// gives x = −100 and y = a quarter of the height.
		lightningView.offsetX = progress * (4 * lightningView.viewWidth) - 2 * lightningView.viewWidth;
		lightningView.offsetY = progress * lightningView.viewHeight;

		if (lightningView.shaderMatrix != null)
		{
			lightningView.shaderMatrix.setTranslate(lightningView.offsetX, lightningView.offsetY);
		}

		if (lightningView.gradientShader != null)
		{
			lightningView.gradientShader.setLocalMatrix(lightningView.shaderMatrix);
		}

		lightningView.invalidate();
	}
}
