/*
 * Shows a settings screen whose controls read and write the private SharedPreferences file
 * "RecentColors": a spinner for the default page index, checkboxes for animations and for showing
 * the hex value, and a button that empties the stored recent colors. Each control is first set
 * from the stored value and only then given its listener. Each listener writes its change straight
 * back with apply(), which saves asynchronously.
 */
package com.aldebex.materialcolorchooser.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.aldebex.materialcolorchooser.R;

public class ColorChooserPreferencesFragment extends Fragment {
    private static final String RECENT_COLORS_PREFERENCES = "RecentColors";

    public static ColorChooserPreferencesFragment newInstance() {
        return new ColorChooserPreferencesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_chooser_preferences,
                container, false);

        // Declared final so that the anonymous listeners below can capture it.
        final SharedPreferences sharedPrefs = getContext()
                .getSharedPreferences(RECENT_COLORS_PREFERENCES, Context.MODE_PRIVATE);
        // Default Tab
        Spinner prefsDefaultTab = (Spinner) view.findViewById(R.id.prefsDefaultTab);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.valores_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prefsDefaultTab.setAdapter(adapter);
        // The stored value is a spinner position; the default 0 selects the first entry of the
        // valores_array resource.
        prefsDefaultTab.setSelection(sharedPrefs.getInt("default_page", 0));
        // The spinner may report its initial selection once it is laid out, which only writes the
        // same position back.
        prefsDefaultTab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sharedPrefs.edit().putInt("default_page", position).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Animations
        CheckBox prefsEnableAnimations = (CheckBox) view.findViewById(R.id.prefsEnableAnimations);
        // The defaults here, true and false, match the defaults the chooser fragments use when
        // they read their enableAnimations and showHexValue arguments.
        prefsEnableAnimations.setChecked(sharedPrefs.getBoolean("enable_animations", true));
        prefsEnableAnimations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPrefs.edit().putBoolean("enable_animations", isChecked).apply();
            }
        });

        // Hex
        CheckBox prefsShowHexValue = (CheckBox) view.findViewById(R.id.prefsShowHexValue);
        prefsShowHexValue.setChecked(sharedPrefs.getBoolean("show_hex_value", false));
        prefsShowHexValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPrefs.edit().putBoolean("show_hex_value", isChecked).apply();
            }
        });

        // Clear Recent Colors
        view.findViewById(R.id.prefsClearColors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the recent_colors entry instead of removing the key.
                sharedPrefs.edit().putString("recent_colors", "").apply();
            }
        });

        return view;
    }
}
