/*
 * When an animation ends, starts a LightningImageView's shimmer animator if one exists and is not
 * running. Setting running first keeps repeated end events from starting it again.
 */
package com.dradania.mdc.expert.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LightningAnimatorListener extends AnimatorListenerAdapter
{
	final LightningImageView lightningView;
	
	LightningAnimatorListener(LightningImageView lightningView)
	{
		this.lightningView = lightningView;
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		if (!lightningView.running && lightningView.shimmerAnimator != null)
		{
			lightningView.running = true;
			lightningView.shimmerAnimator.start();
		}
	}
}
