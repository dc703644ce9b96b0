/*
 * Starts only the first activity that resolves for MAIN/LAUNCHER and advances the main looper by
 * five seconds of Robolectric time, so later work is not shown. It prints one line per shown
 * control and skips any view, with its whole subtree, that a later opaque FrameLayout sibling with
 * a background fully covers. Unlike a device launcher, it shows no icons to a user.
 */
package com.aldebex.hidenotificationsonthelockscreen.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the device's launcher: Robolectric is this app's host here. Run it alone with
 * `mvn -B test -Dtest=AppLauncher`. It starts the activity that the manifest marks MAIN/LAUNCHER,
 * registers the system-side stand-in, lets the main looper run past the opening animation and
 * prints what the screen shows: the texts and the visible controls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemSideStandIn.register(context);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(context, resolved.activityInfo.name);
        Class<? extends Activity> activityClass =
                Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        System.out.println("=== " + resolved.activityInfo.name);
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (!view.isShown() || isCovered(view)) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof CompoundButton) {
            System.out.println("[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] "
                    + ((TextView) view).getText() + id);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "[button] " : "") + ((TextView) view).getText() + id);
        } else if (view instanceof ImageView && (view.isClickable() || view.getContentDescription() != null)) {
            System.out.println("[image] " + view.getContentDescription() + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A view is covered when a later sibling in a FrameLayout is shown with a background over it. */
    private static boolean isCovered(View view) {
        if (!(view.getParent() instanceof FrameLayout)) {
            return false;
        }
        FrameLayout parent = (FrameLayout) view.getParent();
        Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
            View sibling = parent.getChildAt(i);
            if (sibling.isShown() && sibling.getBackground() != null && sibling.getAlpha() == 1f
                    && new Rect(sibling.getLeft(), sibling.getTop(), sibling.getRight(), sibling.getBottom()).contains(bounds)) {
                return true;
            }
        }
        return false;
    }
}
