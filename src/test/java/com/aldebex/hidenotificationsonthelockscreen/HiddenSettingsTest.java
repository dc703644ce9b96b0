/*
 * Robolectric tests of the hidden settings revealed by a long press on the gift, and of the colour
 * chooser they open. They check the summaries shown, and that a picked swatch or custom colour is
 * saved to the app's preferences and reflected in the summary and tint. They also check that the
 * chooser's own settings persist in its RecentColors file, and how the recent-colours list orders
 * and trims its entries.
 */
package com.aldebex.hidenotificationsonthelockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldebex.fabcirclerevealactivityanimation.activities.FabCircleRevealActivity;
import com.aldebex.hidenotificationsonthelockscreen.activities.MainActivity;
import com.aldebex.materialcolorchooser.adapters.ColorChooserFragmentPagerAdapter;
import com.aldebex.materialcolorchooser.dialogs.ColorChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.idle;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.prefs;
import static com.aldebex.hidenotificationsonthelockscreen.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HiddenSettingsTest {

    /**
     * The preference key for the colour setting. While it is unset, the summary reads Default.
     */
    private static final String COLOR_KEY = "lock_screen_notification_background_color";

    private static SharedPreferences chooserPrefs() {
        // The chooser keeps its own preferences file, separate from the app's. It holds the
        // recent-colours JSON and the chooser's settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("RecentColors", Context.MODE_PRIVATE);
    }

    /** Starts the app and long-presses the gift, so the hidden settings show. */
    private static MainActivity openHiddenSettings() {
        MainActivity activity = AppTestSupport.startMainActivity(FabCircleRevealActivity.TYPE_MAIN);
        // The long press hides the gift container and shows hiddenFeaturesContent. 3.5 seconds of
        // looper time let that transition finish.
        activity.findViewById(R.id.hiddenGift).performLongClick();
        idle(3500);
        return activity;
    }

    /** Taps the colour preference's button and returns the colour chooser it opens. */
    private static ColorChooserDialog openChooser(MainActivity activity) {
        // The search is limited to the settings content, so the view found is the colour
        // preference's button shown there.
        activity.findViewById(R.id.hiddenFeaturesContent).findViewById(R.id.colorPrefItemView).performClick();
        idle(1500);
        // The chooser is a DialogFragment added under the literal tag "tag".
        return (ColorChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
    }

    private static View page(ColorChooserDialog chooser, int position) {
        ViewPager pager = chooser.getView().findViewById(R.id.viewPager);
        // instantiateItem returns the page fragment the pager already holds for that position, so
        // its view is the live page.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.getView();
    }

    private static void click(View page, int buttonId) {
        page.findViewById(buttonId).performClick();
        // Gives the click's posted work, toasts and dismissals time to run.
        idle(1500);
    }

    @Test
    public void longPressOnTheGiftShowsTheSettingsWithTheirSummaries() {
        // commit, unlike apply, writes before returning, so the value is in place before the
        // activity starts.
        prefs().edit().putString("keyguard_max_notification_count", "5").commit();
        MainActivity activity = openHiddenSettings();

        assertEquals(View.GONE, activity.findViewById(R.id.hiddenGiftContainer).getVisibility());
        String settings = texts(activity.findViewById(R.id.hiddenFeaturesContent));
        assertTrue(settings, settings.contains(activity.getString(R.string.pref_max_notification_count) + "\n5\n"));
        // No colour is stored yet, so its summary is Default.
        assertTrue(settings, settings.contains(activity.getString(R.string.pref_notification_background_color) + "\nDefault\n"));
    }

    @Test
    public void aPickedSwatchIsSavedWithSummaryTintAndRecentColours() throws Exception {
        MainActivity activity = openHiddenSettings();
        ColorChooserDialog chooser = openChooser(activity);
        TabLayout tabs = chooser.getView().findViewById(R.id.appBarTabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Settings", tabs.getTabAt(4).getText().toString());

        // The swatch click listener is private. Reflection lets the test hand it a view whose tag
        // is not a colour.
        Field listener = ColorChooserDialog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        View badTag = new View(activity);
        badTag.setTag("notacolor");
        ((View.OnClickListener) listener.get(chooser)).onClick(badTag);
        idle(500);
        // An unparseable tag only shows a toast, and nothing is stored.
        assertEquals("Can not parse the color... ", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString(COLOR_KEY, null));

        // Opens the chooser again and takes page 0, the material swatches.
        chooser = openChooser(activity);
        RecyclerView material = (RecyclerView) page(chooser, 0);
        material.getChildAt(0).findViewById(R.id.colorChooserItemView).performClick();
        // This single click saves the swatch's hex, dismisses the chooser, starts the recent list
        // and tints the button with the colour in MULTIPLY mode. The summary then shows the hex.
        idle(1500);

        assertEquals("#F44336", prefs().getString(COLOR_KEY, null));
        assertFalse(chooser.isAdded());
        assertEquals("[\"#F44336\"]", chooserPrefs().getString("recent_colors", null));
        View button = activity.findViewById(R.id.hiddenFeaturesContent).findViewById(R.id.colorPrefItemView);
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.MULTIPLY),
                button.getBackground().getColorFilter());
        assertTrue(texts(activity.findViewById(R.id.hiddenFeaturesContent)).contains("\n#F44336\n"));
    }

    @Test
    public void customColourComesFromTheHexOrNameFieldAndSlidersFollow() {
        // The stored ARGB value seeds the custom page. Its zero blue channel appears as the
        // three-digit text 000.
        prefs().edit().putString(COLOR_KEY, "#FFFFFF00").commit();
        MainActivity activity = openHiddenSettings();
        View custom = page(openChooser(activity), 1);
        assertEquals("#FFFFFF00", custom.findViewById(R.id.viewCustomColorFragment).getTag());
        assertEquals("000", ((TextView) custom.findViewById(R.id.blueTextCustomColorFragment)).getText().toString());
        EditText hex = custom.findViewById(R.id.editHexCustomColorFragment);
        // An empty hex field yields the toast Empty. Text that is not hex, such as zz, yields
        // Error.
        click(custom, R.id.buttonHexCustomColorFragment);
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        hex.setText("zz");
        click(custom, R.id.buttonHexCustomColorFragment);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // The # may be omitted. 0x80 shows as 128 on the alpha bar and 0xFF as 255 on red, and the
        // preview's tag gains the # prefix.
        hex.setText("80FF0000");
        click(custom, R.id.buttonHexCustomColorFragment);
        assertEquals(128, ((SeekBar) custom.findViewById(R.id.alphaSeekCustomColorFragment)).getProgress());
        assertEquals(255, ((SeekBar) custom.findViewById(R.id.redSeekCustomColorFragment)).getProgress());
        assertEquals("000", ((TextView) custom.findViewById(R.id.blueTextCustomColorFragment)).getText().toString());
        assertEquals("#80FF0000", custom.findViewById(R.id.viewCustomColorFragment).getTag());

        ((EditText) custom.findViewById(R.id.editNameCustomColorFragment)).setText("blue");
        // The name field accepts a colour name. blue moves the blue bar to 255.
        click(custom, R.id.buttonNameCustomColorFragment);
        assertEquals(255, ((SeekBar) custom.findViewById(R.id.blueSeekCustomColorFragment)).getProgress());
        // Tapping the preview saves the current colour: opaque blue is stored as #FF0000FF.
        click(custom, R.id.viewCustomColorFragment);
        assertEquals("#FF0000FF", prefs().getString(COLOR_KEY, null));
    }

    @Test
    public void chooserSettingsAreKeptForTheNextOpening() {
        // Seeds one recent colour, so the clear button below has something to remove.
        chooserPrefs().edit().putString("recent_colors", "[\"#F44336\"]").commit();
        MainActivity activity = openHiddenSettings();
        View settings = page(openChooser(activity), 4);
        ((Spinner) settings.findViewById(R.id.prefsDefaultTab)).setSelection(3);
        ((CheckBox) settings.findViewById(R.id.prefsEnableAnimations)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.prefsShowHexValue)).setChecked(true);
        // The spinner and checkboxes above were changed by direct calls, and this button empties
        // the recents. All of them are read back from a second activity, so they must have been
        // persisted.
        click(settings, R.id.prefsClearColors);

        ColorChooserDialog chooser = openChooser(openHiddenSettings());
        // The chosen default tab, index 3, opens first, and the recents page there is empty.
        assertEquals(3, ((ViewPager) chooser.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(0, ((RecyclerView) page(chooser, 3)).getAdapter().getItemCount());
        assertFalse(((CheckBox) page(chooser, 4).findViewById(R.id.prefsEnableAnimations)).isChecked());
        View custom = page(chooser, 1);
        // With show-hex checked, the custom page's hex field is filled in when the chooser opens.
        assertEquals("#D4FFFFFF", ((EditText) custom.findViewById(R.id.editHexCustomColorFragment)).getText().toString());
    }

    @Test
    public void recentColoursPutARepeatFirstAndKeepTwentyAtMost() {
        // The adapter is built directly and used as the swatch click listener, bypassing the
        // pager's pages.
        ColorChooserFragmentPagerAdapter adapter = new ColorChooserFragmentPagerAdapter(
                openHiddenSettings().getSupportFragmentManager(), RuntimeEnvironment.getApplication(), 0);
        View swatch = new View(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 21; i++) {
            // The tags run from #ff000000 to #ff000014 in lower case. The saved list holds them in
            // upper case.
            swatch.setTag(String.format("#ff00%04x", i));
            adapter.onClick(swatch);
        }
        swatch.setTag("#FF000005");
        // Picking an entry that is already present moves it to the front instead of adding a copy.
        adapter.onClick(swatch);

        String recent = chooserPrefs().getString("recent_colors", "");
        // After 21 picks, the cap of 20 has dropped #FF000000, leaving #FF000014 down to
        // #FF000001. The repeat #FF000005 then moves to the front, so the count stays at 20.
        assertTrue(recent, recent.startsWith("[\"#FF000005\",\"#FF000014\",\"#FF000013\""));
        // Twenty entries give twenty comma-separated pieces, since no entry contains a comma.
        assertEquals(20, recent.split(",").length);
        assertFalse(recent, recent.contains("#FF000000") || recent.indexOf("#FF000005") != recent.lastIndexOf("#FF000005"));
    }
}
