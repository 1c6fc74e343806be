/*
 * Text view that grows while selected and returns to normal size when deselected. On API level 10
 * and below it animates the change. On newer levels it sets the scale directly.
 */
package com.DradaRo.TextView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

/**
* Day picker text view that is scaled up while selected
*/
public class DayPickerTextView extends KPTTextView
{
	private ScaleAnimation	mScaleUpAnimation;
	private ScaleAnimation	mScaleDownAnimation;
	
	public DayPickerTextView(Context context)
	{
		super(context);
	}
	
	public DayPickerTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void init()
	{
		super.init();
		mScaleUpAnimation = new ScaleAnimation(1, 2, 1, 2, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mScaleUpAnimation.setDuration(1000);
		mScaleUpAnimation.setFillAfter(true);
		// This uses the same 1-to-2 scale as the scale-up, but the reverse interpolator runs it
		// backwards, from 2x down to 1x. Fill-after keeps the final size once the second has
		// passed.
		mScaleDownAnimation = new ScaleAnimation(1, 2, 1, 2, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mScaleDownAnimation.setDuration(1000);
		mScaleDownAnimation.setFillAfter(true);
		mScaleDownAnimation.setInterpolator(new ReverseInterpolator());
	}
	
	public void setViewAsSelected(boolean isSelected)
	{
		if (isSelected)
		{
			if (Build.VERSION.SDK_INT <= 10)
			{
				startAnimation(mScaleUpAnimation);
			}
			else
			{
				// setScaleX and setScaleY exist only from API 11, which is why the version check
				// is needed. Here selection means 1.5x, while the older-platform animation ends at
				// 2x.
				this.setScaleX(1.5f);
				this.setScaleY(1.5f);
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT <= 10)
			{
				startAnimation(mScaleDownAnimation);
			}
			else
			{
				this.setScaleX(1.0f);
				this.setScaleY(1.0f);
			}
		}
	}
	
	private class ReverseInterpolator implements Interpolator
	{
		@Override
		public float getInterpolation(float paramFloat)
		{
			// For progress t in 0..1 this returns 1 - t. At t = 0.25 the animation shows 0.75 of
			// its range, so the scale is 1 + 0.75 × (2 - 1) = 1.75.
			return Math.abs(paramFloat - 1f);
		}
	}
}
