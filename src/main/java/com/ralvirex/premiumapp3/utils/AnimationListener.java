/*
 * An adapter over Animator.AnimatorListener whose four callbacks are empty unless a subclass
 * overrides them, so a subclass handles only the events it needs. The inner listener forwards each
 * event to the matching outer method. Callers pass getAnimationListener() to an Animator, not this
 * object, since the class itself does not implement the interface.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.Animator;

public class AnimationListener
{
	private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener()
	{
		
		@Override
		public void onAnimationStart(Animator animation)
		{
			AnimationListener.this.onAnimationStart(animation);
		}
		
		@Override
		public void onAnimationRepeat(Animator animation)
		{
			AnimationListener.this.onAnimationRepeat(animation);
		}
		
		@Override
		public void onAnimationEnd(Animator animation)
		{
			AnimationListener.this.onAnimationEnd(animation);
		}
		
		@Override
		public void onAnimationCancel(Animator animation)
		{
			AnimationListener.this.onAnimationCancel(animation);
		}
	};
	
	public void onAnimationStart(Animator animation)
	{
		
	}
	
	public void onAnimationEnd(Animator animation)
	{
		
	}
	
	public void onAnimationCancel(Animator animation)
	{
		
	}
	
	public void onAnimationRepeat(Animator animation)
	{
		
	}
	
	
	
	public Animator.AnimatorListener getAnimationListener()
	{
		return mAnimationListener;
	}
}
