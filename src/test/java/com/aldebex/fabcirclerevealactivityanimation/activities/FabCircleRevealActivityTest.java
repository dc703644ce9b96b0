/*
 * Robolectric tests of the reveal animations, run through MainActivity for every animation type
 * from TYPE_MAIN to TYPE_BONUS_C. The first test checks that opening leaves the content fully
 * opaque, and that Back plays a closing animation that finishes the activity. The second checks
 * that a request made while an animation runs is ignored, and that each animation reports its end
 * exactly once.
 */
package com.aldebex.fabcirclerevealactivityanimation.activities;

import android.view.View;

import com.aldebex.fabcirclerevealactivityanimation.interfaces.FabCircleRevealAnimatorListener;
import com.aldebex.hidenotificationsonthelockscreen.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.idle;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.startMainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FabCircleRevealActivityTest {

    @Test
    public void eachTypeOpensAndClosesOnBack() {
        // The loop treats the type constants as a contiguous integer range, so every value between
        // them is exercised.
        for (int type = FabCircleRevealActivity.TYPE_MAIN; type <= FabCircleRevealActivity.TYPE_BONUS_C; type++) {
            MainActivity activity = startMainActivity(type);
            assertEquals("type " + type, 1f, activity.contentActivityAnimation.getAlpha(), 0f);
            assertEquals(View.VISIBLE, activity.rootLayoutActivityAnimation.getVisibility());

            // Back starts the closing animation. Five seconds of looper time let it end before the
            // activity is checked.
            activity.onBackPressed();
            idle(5000);
            assertTrue("type " + type, activity.isFinishing());
            assertEquals(View.INVISIBLE, activity.rootLayoutActivityAnimation.getVisibility());
        }
    }

    @Test
    public void mirroredAnimationsEndOnceAndDropRequestsWhileRunning() {
        MainActivity activity = startMainActivity(FabCircleRevealActivity.TYPE_MAIN);
        for (int type = FabCircleRevealActivity.TYPE_MAIN; type <= FabCircleRevealActivity.TYPE_BONUS_C; type++) {
            final AtomicInteger ends = new AtomicInteger();
            FabCircleRevealAnimatorListener listener = new FabCircleRevealAnimatorListener() {
                @Override
                public void onAnimationEnd() {
                    ends.incrementAndGet();
                }
            };
            activity.startActivityCloseAnimation(listener, type);
            // The open request arrives while the close is still running, so it is dropped. Only
            // one end callback follows, and the root stays hidden as the close left it.
            activity.startActivityOpenAnimation(listener, type);
            idle(5000);
            assertEquals("type " + type, 1, ends.get());
            assertEquals(View.INVISIBLE, activity.rootLayoutActivityAnimation.getVisibility());

            // With nothing running, this open is accepted. It brings the count to two and the
            // content back to full alpha.
            activity.startActivityOpenAnimation(listener, type);
            idle(5000);
            assertEquals("type " + type, 2, ends.get());
            assertEquals(1f, activity.contentActivityAnimation.getAlpha(), 0f);
        }
    }
}
