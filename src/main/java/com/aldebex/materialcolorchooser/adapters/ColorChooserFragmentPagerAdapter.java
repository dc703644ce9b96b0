/*
 * Supplies the pages of the color chooser's tabbed pager and keeps a list of recently picked
 * colors. The constructor loads the tab titles, the recent list (stored as JSON in the
 * "RecentColors" preferences) and two display flags. getItem then builds one fragment per
 * position, hands it those flags and registers this adapter as its click listener. A click on a
 * view that carries a color tag moves that color to the front of the recent list and saves the
 * list. Only after that is the click forwarded to the listener given to setOnClickListener.
 */
package com.aldebex.materialcolorchooser.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldebex.materialcolorchooser.R;
import com.aldebex.materialcolorchooser.fragments.ColorChooserCustomFragment;
import com.aldebex.materialcolorchooser.fragments.ColorChooserListFragment;
import com.aldebex.materialcolorchooser.fragments.ColorChooserPreferencesFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColorChooserFragmentPagerAdapter extends FragmentPagerAdapter implements View.OnClickListener {
    /**
     * Upper limit on stored recent colors; onClick drops whatever lands at this index after
     * inserting at the front.
     */
    private static final int MAX_RECENT_COLORS = 20;
    private static final String RECENT_COLORS_PREFERENCES = "RecentColors";
    private Context mContext;
    private View.OnClickListener listener;
    private String tabTitles[];
    private int mOldColor;
    private boolean enableAnimations;
    private boolean showHexValue;
    private SharedPreferences sharedPrefs;
    private List<String> recentColors;

    public ColorChooserFragmentPagerAdapter(FragmentManager fm, Context context, int oldColor) {
        super(fm);
        mContext = context;
        // The length of this array sets the page count, so it needs at least as many titles as the
        // pages getItem is meant to produce.
        tabTitles = context.getResources().getStringArray(R.array.valores_array);
        mOldColor = oldColor;
        sharedPrefs = context.getSharedPreferences(RECENT_COLORS_PREFERENCES, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = sharedPrefs.getString("recent_colors", "");
        Type type = new TypeToken<List<String>>() {
        }.getType();

        // Gson returns null for an empty string, which is what a first run with no saved list
        // yields; the check below turns that into an empty list.
        recentColors = gson.fromJson(json, type);

        if (recentColors == null) {
            recentColors = new ArrayList<>();
        }

        // Both flags are read from the same preferences file as the recent list and default to
        // animations on and the hex value hidden.
        enableAnimations = sharedPrefs.getBoolean("enable_animations", true);
        showHexValue = sharedPrefs.getBoolean("show_hex_value", false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment chooserFragment;

        switch (position) {
            case 0:
                chooserFragment =
                        ColorChooserListFragment.newInstance(mContext.getResources().getStringArray(R.array.materialpalette), enableAnimations);
                ((ColorChooserListFragment) chooserFragment).setOnClickListener(this);
                break;
            case 1:
                chooserFragment = ColorChooserCustomFragment.newInstance(mOldColor, enableAnimations, showHexValue);
                ((ColorChooserCustomFragment) chooserFragment).setOnClickListener(this);
                break;
            case 2:
                chooserFragment =
                        ColorChooserListFragment.newInstance(mContext.getResources().getStringArray(R.array.flatuicolors), enableAnimations);
                ((ColorChooserListFragment) chooserFragment).setOnClickListener(this);
                break;
            case 3:
                // The recent tab gets an array copy of the list as it is when the page is built;
                // this adapter does not push later changes to that page.
                chooserFragment = ColorChooserListFragment.newInstance(recentColors.toArray(new String[recentColors.size()]), enableAnimations);
                ((ColorChooserListFragment) chooserFragment).setOnClickListener(this);
                break;
            // Any position past 3, that is a fifth title or more, gets the preferences page, and
            // no click listener is attached to it.
            default:
                chooserFragment = ColorChooserPreferencesFragment.newInstance();
                break;
        }

        return chooserFragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Upper-casing makes "#ff0000" and "#FF0000" one entry, so the equals-based contains
            // and remove below remove duplicates regardless of case.
            String tagHexColor = v.getTag().toString().toUpperCase();

            if (recentColors.contains(tagHexColor)) {
                recentColors.remove(tagHexColor);
            }

            recentColors.add(0, tagHexColor);

            // Example: with 20 stored colors a new pick makes 21 and index 20, the oldest, is
            // dropped; a re-picked color was removed first, so the size stays 20 and nothing is
            // trimmed.
            if (recentColors.size() > MAX_RECENT_COLORS) {
                recentColors.remove(MAX_RECENT_COLORS);
            }

            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

            Gson gson = new Gson();
            String json = gson.toJson(recentColors);

            prefsEditor.putString("recent_colors", json);
            // apply() writes in the background, but the in-memory list is already updated, so this
            // adapter sees the change at once.
            prefsEditor.apply();

            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
