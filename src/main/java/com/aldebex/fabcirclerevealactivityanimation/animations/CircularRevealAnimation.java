/*
 * Builds a circular reveal Animator for a root layout, centred on a floating button. The caller
 * starts the animator and learns of its end through the optional listener.
 */
package com.aldebex.fabcirclerevealactivityanimation.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularRevealAnimation {

    /**
     * Returns a circular reveal of rootLayout, not yet started, centred on the centre of fabView
     * where it stands now (translation included). A smaller end radius hides instead.
     */
    public static Animator createCircularRevealAnimation(View rootLayout, View fabView, float startRadius,
                                                         float endRadius, AnimatorListenerAdapter listener,
                                                         int duration) {
        // The midpoint uses integer division before the translation is added, and the cast then
        // truncates. For example, left 100, right 157 and translationX 10.6 give 128 + 10.6, so cx
        // is 138.
        int cx = (int) ((fabView.getLeft() + fabView.getRight()) / 2 + fabView.getTranslationX());
        int cy = (int) ((fabView.getTop() + fabView.getBottom()) / 2 + fabView.getTranslationY());
        Animator animator = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, startRadius, endRadius);
        animator.setDuration(duration);
        // A null listener is allowed. In that case nothing is notified when the animator ends.
        if (listener != null)
            animator.addListener(listener);
        return animator;
    }
}
