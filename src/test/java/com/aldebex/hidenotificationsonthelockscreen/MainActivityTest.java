/*
 * Robolectric tests of the main screen: the changelog shown once per version, and adding apps from
 * the picker with the answers recorded in systemSide. They also cover swipe removal with undo,
 * drag reordering, and saving and restoring the list across starts and a rotation. The last tests
 * check the toolbar menu actions with their remembered checks, and the tips card.
 */
package com.aldebex.hidenotificationsonthelockscreen;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldebex.fabcirclerevealactivityanimation.activities.FabCircleRevealActivity;
import com.aldebex.hidenotificationsonthelockscreen.activities.MainActivity;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;
import com.aldebex.hidenotificationsonthelockscreen.stubs.SystemSideStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.idle;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.installApp;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.openPicker;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.prefs;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SystemSideStandIn systemSide;

    @Before
    public void setUp() {
        installApp("com.example.calendar", "Calendar", false);
        installApp("com.example.alarm", "alarm", true);
        // Registered before each test so the activity's broadcasts reach systemSide, whose
        // hiddenPackages the tests inspect.
        systemSide = SystemSideStandIn.register(RuntimeEnvironment.getApplication());
    }

    private static MainActivity start() {
        return AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_MAIN);
    }

    private static void pick(MainActivity activity, String packageName) throws Exception {
        PackageManager pm = activity.getPackageManager();
        // Calls the picker's selection callback directly, without going through the dialog.
        activity.onInstalledAppSelected(new InstalledApp(pm.getApplicationInfo(packageName, 0), pm));
        idle(100);
    }

    private static List<String> rows(MainActivity activity) {
        // Only the rows attached as children are read, which covers every row in these short
        // lists.
        RecyclerView recView = activity.findViewById(R.id.recView);
        String[] rows = new String[recView.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) recView.getChildAt(i).findViewById(R.id.appName)).getText().toString();
        }
        return Arrays.asList(rows);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single-pointer event at view coordinates x and y straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean shown(FragmentActivity activity, String tag) {
        // True while a fragment is added under the tag.
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void changelogOpensAfterTheOpeningAnimationOncePerVersion() {
        // TYPE_BONUS_A starts with no saved version, so the changelog opens and version 1.0 is
        // stored.
        MainActivity activity = AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_BONUS_A);
        assertTrue(shown(activity, "changelogDialogTag"));
        assertEquals("1.0", prefs().getString("othersVersionName", null));

        // The same version is now stored, so a second start shows no changelog.
        assertFalse(shown(start(), "changelogDialogTag"));
    }

    @Test
    public void pickingAnAppAddsItOnceAndTheSystemSideAnswers() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.cardNoContent).isShown());

        ListView list = openPicker(activity).findViewById(R.id.listView);
        // alarm sorts before Calendar, which puts Calendar at position 1.
        int calendar = 1;
        assertEquals("Calendar", ((InstalledApp) list.getItemAtPosition(calendar)).getAppName());
        // Clicks the row as the ListView would, with no view and an id equal to the position.
        list.performItemClick(null, calendar, calendar);
        idle(100);

        assertEquals(Arrays.asList("Calendar"), rows(activity));
        assertTrue(activity.findViewById(R.id.cardRecyclerViewHeader).isShown());
        assertTrue(activity.findViewById(R.id.cardRecyclerViewTips).isShown());
        assertFalse(activity.findViewById(R.id.cardNoContent).isShown());
        assertTrue(systemSide.hiddenPackages.contains("com.example.calendar"));
        // screen includes the snackbar, so the confirmation text is found there.
        assertTrue(screen(activity).contains("App added!"));
        assertFalse(shown(activity, "installedAppsListDialog"));

        // A second pick of the same package is refused: the list keeps one entry and a different
        // message shows.
        pick(activity, "com.example.calendar");
        assertEquals(1, activity.selectedAppsList.size());
        assertTrue(screen(activity).contains("App previously added"));
    }

    /** Starts with alarm and then Calendar in the list. */
    private static MainActivity startWithTwoApps() throws Exception {
        MainActivity activity = start();
        pick(activity, "com.example.alarm");
        pick(activity, "com.example.calendar");
        return activity;
    }

    /** Moves a finger on the first row to x and some rows down, after a long press when asked. */
    private static void moveFirstRow(MainActivity activity, boolean longPress, float toX, float rowsDown) {
        RecyclerView recView = activity.findViewById(R.id.recView);
        View row = recView.getChildAt(0);
        // Starts at the vertical middle of the first row. toY lies rowsDown row heights lower.
        float y = row.getTop() + row.getHeight() / 2f;
        float toY = y + row.getHeight() * rowsDown;
        touch(recView, MotionEvent.ACTION_DOWN, 10, y);
        if (longPress) {
            // Holding still for a second passes the long-press timeout, which starts a drag
            // instead of a swipe.
            idle(1000);
        }
        // Forty small moves let ItemTouchHelper track the gesture. At step 20 the finger is
        // halfway, at x = 10 + (toX - 10) / 2.
        for (int i = 1; i <= 40; i++) {
            touch(recView, MotionEvent.ACTION_MOVE, 10 + (toX - 10) * i / 40, y + (toY - y) * i / 40);
        }
        touch(recView, MotionEvent.ACTION_UP, toX, toY);
        // Lets the settle or removal animation and any snackbar finish.
        idle(2000);
    }

    @Test
    public void swipingRemovesAnAppAndUndoPutsItBackAtTheEnd() throws Exception {
        MainActivity activity = startWithTwoApps();
        // A horizontal move across the full width without a long press is a swipe on alarm.
        moveFirstRow(activity, false, activity.findViewById(R.id.recView).getWidth(), 0);

        assertEquals(Arrays.asList("Calendar"), rows(activity));
        assertFalse(systemSide.hiddenPackages.contains("com.example.alarm"));
        assertTrue(screen(activity).contains("App removed!"));

        // The snackbar's action re-adds alarm at the end of the list, and systemSide records it as
        // hidden again.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle(2000);
        assertEquals(Arrays.asList("Calendar", "alarm"), rows(activity));
        assertTrue(systemSide.hiddenPackages.contains("com.example.alarm"));
    }

    @Test
    public void draggingARowMovesIt() throws Exception {
        MainActivity activity = startWithTwoApps();
        // After a long press, dragging two rows down moves alarm below Calendar.
        moveFirstRow(activity, true, 10, 2);

        assertEquals(Arrays.asList("Calendar", "alarm"), rows(activity));
    }

    @Test
    public void backSavesTheListAndTheNextStartRestoresIt() throws Exception {
        MainActivity activity = startWithTwoApps();
        // Back closes the screen and saves the list under SelectedAppsList.
        activity.onBackPressed();
        idle(5000);
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getString("SelectedAppsList", "").contains("com.example.alarm"));

        // Uninstalled: the package and its icon are gone
        shadowOf(activity.getPackageManager()).deletePackage("com.example.alarm");
        // Removes the icon the shadow would otherwise serve for the package, so the restored row
        // has no drawable.
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.alarm", null);
        activity = start();
        // The saved order is kept: the missing package's row comes first with the title App not
        // found..., then Calendar.
        assertEquals(Arrays.asList("App not found...", "Calendar"), rows(activity));
        RecyclerView recView = activity.findViewById(R.id.recView);
        assertNotNull(((android.widget.ImageView) recView.getChildAt(1).findViewById(R.id.appIcon)).getDrawable());
        assertNull(((android.widget.ImageView) recView.getChildAt(0).findViewById(R.id.appIcon)).getDrawable());
    }

    @Test
    public void anAppAddedSinceTheStartOutlivesARotation() throws Exception {
        // Set here because the controller is built directly instead of through startMainActivity.
        MainActivity.ANIMATION_TYPE = FabCircleRevealActivity.TYPE_MAIN;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(5000);
        pick(controller.get(), "com.example.calendar");

        // recreate destroys and rebuilds the activity with its saved state, as a rotation does.
        // The app added since the start must survive it.
        controller.recreate();
        idle(1000);
        assertEquals(Arrays.asList("Calendar"), rows(controller.get()));
    }

    @Test
    public void menuItemsDoTheirWorkAndCheckedOnesAreRemembered() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.debugSettings, 0);
        // The debug item toggles on, shows a toast and reveals debugTextView.
        assertEquals(activity.getString(R.string.debug_b), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.debugTextView).isShown());

        toolbar.getMenu().performIdentifierAction(R.id.postNotifSettings, 0);
        // Two posts give two notifications, one of them under id 2.
        toolbar.getMenu().performIdentifierAction(R.id.postNotifSettings, 0);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification(2));

        toolbar.getMenu().performIdentifierAction(R.id.hideIconSettings, 0);
        ComponentName main = new ComponentName(activity, MainActivity.class);
        // Hiding the icon disables MainActivity's component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                activity.getPackageManager().getComponentEnabledSetting(main));

        for (int id : new int[]{R.id.changelogSettings, R.id.aboutSettings, R.id.donateSettings}) {
            toolbar.getMenu().performIdentifierAction(id, 0);
        }
        // The dialogs are added by a posted commit, so the looper has to run before they can be
        // found.
        idle(100);
        assertTrue(shown(activity, "changelogDialog"));
        assertTrue(shown(activity, "aboutDialog"));
        assertTrue(shown(activity, "donationDialog"));

        // A new start restores the checked state of the debug and hide-icon items.
        toolbar = start().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.debugSettings).isChecked());
        assertTrue(toolbar.getMenu().findItem(R.id.hideIconSettings).isChecked());
        // Toggling hide-icon off returns the component to its default state.
        toolbar.getMenu().performIdentifierAction(R.id.hideIconSettings, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(main));
    }

    @Test
    public void tipsCardHidesOnLongClickUntilRestored() throws Exception {
        MainActivity activity = start();
        pick(activity, "com.example.calendar");
        View tips = activity.findViewById(R.id.buttonCardRecViewTips);
        // A click on the tip shows the hint text.
        tips.performClick();
        idle(100);
        assertTrue(screen(activity).contains("Long click to hide"));

        // A long click hides the tips card until the menu's restore item brings it back.
        tips.performLongClick();
        assertFalse(activity.findViewById(R.id.cardRecyclerViewTips).isShown());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.restoreTipSettings, 0);
        assertTrue(activity.findViewById(R.id.cardRecyclerViewTips).isShown());
    }
}
