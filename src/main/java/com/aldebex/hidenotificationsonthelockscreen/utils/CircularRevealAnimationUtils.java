package com.aldebex.hidenotificationsonthelockscreen.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularRevealAnimationUtils {

	/* target ---> view to reveal or hide*/
	/* center ---> view whose center is the center of the circle*/
	public static void showWithCircularRevealAnimation(final View target, final View center, final long duration, final AnimatorListenerAdapter animatorListenerAdapter) {
		// The circle center comes from the center view's layout bounds and is passed as the reveal
		// point within target.
		final int cx = (center.getLeft() + center.getRight()) / 2;
		final int cy = (center.getTop() + center.getBottom()) / 2;
		// get the final radius for the clipping circle
		final int finalRadius = Math.max(target.getWidth(), target.getHeight());
		// create the animator for this view (the start radius is zero)
		Animator anim = ViewAnimationUtils.createCircularReveal(target, cx, cy, 0, finalRadius);
		anim.setDuration(duration);
		if (animatorListenerAdapter != null) {
			anim.addListener(animatorListenerAdapter);
		}
		// make the view visible and start the animation
		target.setVisibility(View.VISIBLE);
		// Target is made visible before start, so the growing circle is drawn from the first
		// frame.
		anim.start();

	}

	/**
	 * Hides target by shrinking the circle to zero. Without a listener, target becomes INVISIBLE
	 * at the end. With a listener, the caller must hide it.
	 */
	public static void hideWithCircularRevealAnimation(final View target, final View center, final long duration, AnimatorListenerAdapter animatorListenerAdapter) {
		final int cx = (center.getLeft() + center.getRight()) / 2;
		final int cy = (center.getTop() + center.getBottom()) / 2;
		// The radius is the larger side of target. For example, a 300x200 view starts at radius
		// 300.
		final int initialRadius = Math.max(target.getWidth(), target.getHeight());
		// create the animation (the final radius is zero)
		Animator anim = ViewAnimationUtils.createCircularReveal(target, cx, cy, initialRadius, 0);
		anim.setDuration(duration);
		if (animatorListenerAdapter != null) {
			// a given listener replaces the default one that sets View.INVISIBLE
			anim.addListener(animatorListenerAdapter);
		} else {
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					target.setVisibility(View.INVISIBLE);
				}
			});
		}
		anim.start();
	}

}
