/*
 * Preference that stores a color as its persisted string and shows it as a tinted swatch button.
 * Binding sets up both the swatch and the preference row to open a shared ColorChooserDialog with
 * the current color. When the dialog reports a picked view, its tag is parsed, shown on the
 * swatch, persisted and passed to the change listeners.
 */
package com.aldebex.materialcolorchooser.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.aldebex.materialcolorchooser.R;
import com.aldebex.materialcolorchooser.dialogs.ColorChooserDialog;

public class ColorChooserPreference extends Preference {

    /**
     * Opaque dark gray, used whenever no color has been persisted yet.
     */
    private final static String DEFAULT_VALUE = "#ff464646";
    /**
     * One dialog per preference, reused for every opening; its listener is replaced on each bind
     * so it refers to the swatch view from the latest bind.
     */
    private ColorChooserDialog colorChooserDialog = new ColorChooserDialog();
    private ImageButton colorPrefItemView = null;

    public ColorChooserPreference(Context context) {
        super(context);
    }

    public ColorChooserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorChooserPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The bound layout must contain this id, or the next call throws.
        colorPrefItemView = (ImageButton) view.findViewById(R.id.colorPrefItemView);
        colorPrefItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v.getContext());
            }
        });

        colorPrefItemView.getBackground().setColorFilter(Color.parseColor(getPersistedString(getDefaultColor())), PorterDuff.Mode.MULTIPLY);

        colorChooserDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    colorChooserDialog.dismiss();
                    // The tag should be the picked color string; a missing, non-String or
                    // unparseable tag ends in the catch, which shows a toast and leaves the stored
                    // value as it was.
                    String dialogTag = (String) v.getTag();
                    int colorInt = Color.parseColor(dialogTag);

                    colorPrefItemView.getBackground().setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY);

                    // The value is persisted before callChangeListener, so change listeners see it
                    // already stored.
                    persistString(dialogTag);
                    callChangeListener(dialogTag);
                } catch (IllegalArgumentException | ClassCastException | NullPointerException ex) {
                    Toast.makeText(v.getContext(), "Can not parse the color... ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDialog(preference.getContext());
                return true;
            }
        });

    }

    private void showDialog(Context context) {
        // The context must be a FragmentActivity for the cast; the persisted string is parsed to
        // an int because the dialog only accepts an Integer as its start color.
        colorChooserDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "tag", Color.parseColor(getPersistedString(getDefaultColor())));
    }

    private String getDefaultColor() {
        return DEFAULT_VALUE;
    }
}
