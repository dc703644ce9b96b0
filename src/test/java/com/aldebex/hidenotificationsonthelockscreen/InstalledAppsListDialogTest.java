/*
 * Robolectric tests of the installed-apps picker and its list adapter. They cover loading
 * progress, sort order and the colouring of system apps, case-insensitive search with the match
 * highlighted, and the remembered animation checkbox. They also cover fast-scroll sections over
 * full and filtered lists, and the fallback of ParseUtils.parseInt.
 */
package com.aldebex.hidenotificationsonthelockscreen;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldebex.fabcirclerevealactivityanimation.activities.FabCircleRevealActivity;
import com.aldebex.hidenotificationsonthelockscreen.activities.MainActivity;
import com.aldebex.hidenotificationsonthelockscreen.adapters.InstalledAppsListAdapter;
import com.aldebex.hidenotificationsonthelockscreen.comparators.InstalledAppComparator;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;
import com.aldebex.hidenotificationsonthelockscreen.utils.ParseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.idle;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.installApp;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.openPicker;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsListDialogTest {

    @Before
    public void setUp() {
        // Installs a user app with a capitalised label and a system app with a lower-case one, so
        // both sorting and colouring have something to show.
        installApp("com.example.calendar", "Calendar", false);
        installApp("com.example.alarm", "alarm", true);
    }

    /** Runs the main looper until the filter, which works on its own thread, has published. */
    private static void waitForCount(Adapter adapter, int count) throws InterruptedException {
        // Runs up to 200 rounds of a 10 ms real sleep plus 10 ms of looper time, about two seconds
        // in all, before the assertion reports the last count.
        for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
            // The real sleep lets the filter thread finish. The looper step then runs its publish
            // on the main thread.
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(count, adapter.getCount());
    }

    private static TextView appName(ListView list, int position) {
        // Builds a new row view for the position, independent of the rows the ListView has
        // attached.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.appName);
    }

    @Test
    public void appsLoadWithProgressSortedByNameWithSystemAppsInRed() {
        MainActivity activity = AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_MAIN);
        View picker = openPicker(activity);
        ProgressBar progress = picker.findViewById(R.id.progressBarDia);
        // Loading has finished, so the bar is full and its label reads 100%.
        assertEquals(progress.getMax(), progress.getProgress());
        assertEquals("100%", ((TextView) picker.findViewById(R.id.textProgressDia)).getText().toString());
        assertFalse(picker.findViewById(R.id.loadingAppsDia).isShown());
        assertTrue(picker.findViewById(R.id.imgSearch).isShown());

        ListView list = picker.findViewById(R.id.listView);
        // alarm comes before Calendar, so the sort ignores case. Plain String order would put the
        // capital C first.
        assertEquals("alarm", appName(list, 0).getText().toString());
        assertEquals("Calendar", appName(list, 1).getText().toString());
        // System apps' names use this red, while user apps stay gray.
        assertEquals(Color.parseColor("#d34d41"), appName(list, 0).getCurrentTextColor());
        assertEquals(Color.GRAY, appName(list, 1).getCurrentTextColor());
    }

    @Test
    public void searchFiltersIgnoringCaseColoursTheMatchAndCloseClearsIt() throws Exception {
        MainActivity activity = AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_MAIN);
        View picker = openPicker(activity);
        ListView list = picker.findViewById(R.id.listView);
        int all = list.getCount();
        picker.findViewById(R.id.imgSearch).performClick();
        idle(1000);
        assertTrue(picker.findViewById(R.id.relativeSearch).isShown());

        EditText editSearch = picker.findViewById(R.id.editSearch);
        // The upper-case query CAL still matches Calendar, and nothing else.
        editSearch.setText("CAL");
        waitForCount(list.getAdapter(), 1);
        Spanned name = (Spanned) appName(list, 0).getText();
        assertEquals("Calendar", name.toString());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // One span covers the three matched characters from the start of the name.
        assertEquals(3, name.getSpanEnd(spans[0]));

        picker.findViewById(R.id.imgClose).performClick();
        idle(1000);
        assertFalse(picker.findViewById(R.id.relativeSearch).isShown());
        // Closing the search bar clears the query, and the list refilters to every app.
        assertEquals("", editSearch.getText().toString());
        waitForCount(list.getAdapter(), all);
    }

    @Test
    public void animationsCheckboxTurnsRowAnimationsOffAndIsRemembered() {
        MainActivity activity = AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_MAIN);
        View picker = openPicker(activity);
        ListView list = picker.findViewById(R.id.listView);
        // Rows animate by default.
        assertNotNull(list.getAdapter().getView(0, null, list).getAnimation());

        ((CheckBox) picker.findViewById(R.id.checkEnableAnimations)).setChecked(false);
        // Rows built after unchecking carry no animation, and the choice is saved at once.
        assertNull(list.getAdapter().getView(0, null, list).getAnimation());
        assertFalse(prefs().getBoolean("checkEnableAnimationsIald", true));

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("installedAppsListDialog")).getDialog().cancel();
        picker = openPicker(AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_MAIN));
        assertFalse(((CheckBox) picker.findViewById(R.id.checkEnableAnimations)).isChecked());
    }

    /** The picker's adapter on apps installed with these names, sorted as the picker sorts them. */
    private static InstalledAppsListAdapter adapterOf(String... names) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<InstalledApp> apps = new ArrayList<>();
        for (String name : names) {
            // apps.size() is the index about to be filled. Both uses read it before add runs, so
            // the installed package and the fetched ApplicationInfo match.
            installApp("com.example." + apps.size(), name, false);
            apps.add(new InstalledApp(pm.getApplicationInfo("com.example." + apps.size(), 0), pm));
        }
        // InstalledAppComparator gives the same order the picker uses.
        Collections.sort(apps, new InstalledAppComparator());
        return new InstalledAppsListAdapter(RuntimeEnvironment.getApplication(), apps);
    }

    @Test
    public void fastScrollSectionsAreSortedLettersWithQuestionMarkForNoName() throws Exception {
        // Sorted, the names are the empty name, apple, Banana, berry and cherry. The sections are
        // upper-cased first letters, with ? for the empty name.
        InstalledAppsListAdapter adapter = adapterOf("cherry", "Banana", "", "apple", "berry");

        assertArrayEquals(new Object[]{"?", "A", "B", "C"}, adapter.getSections());
        // Section 2 is B, and its first row is Banana at position 2. berry at position 3 is also
        // in section 2, and cherry at position 4 is C, section 3.
        assertEquals(2, adapter.getPositionForSection(2));
        assertEquals(2, adapter.getSectionForPosition(3));
        assertEquals(3, adapter.getSectionForPosition(4));
    }

    @Test
    public void fastScrollFollowsTheFilteredRowsAndANullFilterShowsThemAll() throws Exception {
        InstalledAppsListAdapter adapter = adapterOf("cherry", "Banana", "apple", "berry");
        // RR matches cherry and berry regardless of case. The filter runs off the main thread,
        // hence waitForCount.
        adapter.getFilter().filter("RR");
        waitForCount(adapter, 2);
        // Sections and positions are rebuilt from the filtered rows: berry is at 0 and cherry at
        // 1, so section C maps to position 1 and back.
        assertArrayEquals(new Object[]{"B", "C"}, adapter.getSections());
        assertEquals(1, adapter.getPositionForSection(1));
        assertEquals("cherry", adapter.getItem(adapter.getPositionForSection(1)).getAppName());
        assertEquals(1, adapter.getSectionForPosition(1));

        // A null constraint restores all four rows and their three sections. Row 2 of apple,
        // Banana, berry and cherry is berry.
        adapter.getFilter().filter(null);
        waitForCount(adapter, 4);
        assertArrayEquals(new Object[]{"A", "B", "C"}, adapter.getSections());
        assertEquals("berry", adapter.getItem(2).getAppName());
    }

    @Test
    public void parseIntGivesZeroForWhatIsNotANumber() {
        // Text that is not a number, an empty string and null all give 0 instead of throwing.
        assertEquals(Arrays.asList(12, 0, 0, 0), Arrays.asList(ParseUtils.parseInt("12"),
                ParseUtils.parseInt("x"), ParseUtils.parseInt(""), ParseUtils.parseInt(null)));
    }
}
