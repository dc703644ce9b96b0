/*
 * A single-method callback that serves as the completion hook of the reveal animations.
 */
package com.aldebex.fabcirclerevealactivityanimation.interfaces;

/**
 * Called when an open or close animation of FabCircleRevealActivity ends.
 */
public interface FabCircleRevealAnimatorListener {
    void onAnimationEnd();
}
