/*
 * Dialog fragment that hosts the tabbed color chooser pages and reports the picked color's view to
 * one listener. show stores the start color in the fragment arguments. onCreateView reads it back,
 * builds the pager adapter with it, and wraps the listener so each reported click is forwarded and
 * then closes the dialog. The opening tab comes from a "default_page" value in the same
 * preferences file the adapter uses for recent colors.
 */
package com.aldebex.materialcolorchooser.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.aldebex.materialcolorchooser.R;
import com.aldebex.materialcolorchooser.adapters.ColorChooserFragmentPagerAdapter;

public class ColorChooserDialog extends DialogFragment {

    private static final String RECENT_COLORS_PREFERENCES = "RecentColors";
    private static final int DEF_COLOR = Color.WHITE;
    private View.OnClickListener listener;

    public ColorChooserDialog() {
    }

    /**
     * Only an Integer is used as the starting color. Anything else, including null, becomes
     * DEF_COLOR, opaque white (0xFFFFFFFF as an ARGB int).
     */
    public void show(FragmentManager manager, String tag, Object oldColor) {
        int color;
        Bundle args = new Bundle();

        if (oldColor instanceof Integer) {
            color = (Integer) oldColor;
        } else {
            color = DEF_COLOR;
        }
        args.putInt("oldColor", color);

        // The arguments are set before showing so onCreateView can read them, and they also
        // survive if the fragment is recreated.
        setArguments(args);
        show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar so only the inflated tab layout fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_color_chooser, container);

        int oldColor = DEF_COLOR;
        if (getArguments() != null) {
            // Falls back to white when the dialog was opened through the plain show(manager, tag)
            // with no arguments.
            oldColor = getArguments().getInt("oldColor", DEF_COLOR);
        }
        // The adapter gets the application context rather than the activity; the start color
        // reaches the custom color page through it.
        ColorChooserFragmentPagerAdapter adapterView = new ColorChooserFragmentPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), oldColor);

        adapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onClick(v);
                }

                // Dismissal comes after the forward, so the listener runs while the dialog is
                // still open, and by then the adapter has already saved the color to the recent
                // list.
                dismiss();
            }
        });

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapterView);

        SharedPreferences sharedPrefs = getContext().getSharedPreferences(RECENT_COLORS_PREFERENCES, Context.MODE_PRIVATE);
        // The stored page index is not checked here; ViewPager clamps it to the pages that exist.
        viewPager.setCurrentItem(sharedPrefs.getInt("default_page", 0), false);
        // With every page kept alive, all tabs, including the recent colors list, are built when
        // the dialog opens and are not rebuilt during swiping.
        viewPager.setOffscreenPageLimit(adapterView.getCount());

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.appBarTabs);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return v;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
