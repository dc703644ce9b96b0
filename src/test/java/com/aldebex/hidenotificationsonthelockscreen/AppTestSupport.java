/*
 * Shared Robolectric helpers for the tests. They install fake packages in the shadow
 * PackageManager and start MainActivity with a chosen animation type. They also advance the paused
 * main looper by virtual time, open the app picker with its background load run on demand, and
 * read back the visible text of a view tree.
 */
package com.aldebex.hidenotificationsonthelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldebex.hidenotificationsonthelockscreen.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: installed apps, the main screen as a user sees it, and the looper.
 */
public class AppTestSupport {

    public static SharedPreferences prefs() {
        // This is the preferences file the app's behaviour is checked against, so tests can seed
        // or read settings around a start.
        return RuntimeEnvironment.getApplication().getSharedPreferences("hidenotificationsonthelockscreen", Context.MODE_PRIVATE);
    }

    public static void installApp(String packageName, String label, boolean systemApp) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so the label appears exactly as
        // given without string resources.
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.flags = systemApp ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);
        // Each package gets a plain blue icon, so loadIcon and getApplicationIcon return a
        // drawable for it.
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** Starts MainActivity and runs the looper past the opening animation. */
    public static MainActivity startMainActivity(int animationType) {
        // The field is static and read while the activity is built, so it must be set before
        // buildActivity.
        MainActivity.ANIMATION_TYPE = animationType;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds of looper time cover the opening animation and anything it posts when it
        // ends.
        idle(5000);
        return activity;
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due within the span.
        // Main-thread work queued by the code under test runs only through calls like this.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the "+" fab and loads the installed apps into the picker; returns the picker's view. */
    public static View openPicker(FragmentActivity activity) {
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll. This keeps the tap, the load and
        // the delivery of results in a fixed order.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity.findViewById(R.id.fabAdd).performClick();
        // Lets the click show the picker dialog and queue its loading task.
        idle(100);
        // Runs the queued app loading on the test thread. Its progress and results are posted to
        // the main looper.
        executor.runAll();
        // Delivers those posts, so the list is filled and progress is complete on return.
        idle(1000);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("installedAppsListDialog");
        return picker.getDialog().findViewById(R.id.listView).getRootView();
    }

    /** The texts of the visible TextViews under view, in screen order. */
    public static String texts(View view) {
        // A hidden view ends the walk, so nothing beneath it counts even if the child's own
        // visibility is VISIBLE.
        if (!view.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            // Each text is followed by a newline. A title Max over a summary 5 reads as Max,
            // newline, 5, newline, which tests match with contains.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth first in child order, so the result follows the view
                // hierarchy, not measured positions.
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
