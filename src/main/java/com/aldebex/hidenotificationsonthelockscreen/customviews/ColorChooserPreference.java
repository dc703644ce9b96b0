/*
 * A preference that shows its stored color as a tinted swatch and edits it through a
 * ColorChooserDialog. The color is persisted as a string and read back with getPersistedString,
 * which falls back to DEFAULT_VALUE when nothing is stored. Each bind re-tints the swatch and
 * wires both the swatch button and the preference row to open the dialog. It also replaces the
 * dialog's click listener, which parses the picked swatch's tag, stores it and notifies change
 * listeners.
 */
package com.aldebex.hidenotificationsonthelockscreen.customviews;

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

import com.aldebex.hidenotificationsonthelockscreen.R;
import com.aldebex.materialcolorchooser.dialogs.ColorChooserDialog;

public class ColorChooserPreference extends Preference  {

    /**
     * A color string in #AARRGGBB form, used whenever no value has been persisted.
     */
    private static final String DEFAULT_VALUE = "#d4ffffff";
    /**
     * One dialog instance is reused each time this preference opens it.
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
        // The bound layout must contain an ImageButton with this id; any other type fails on the
        // cast, and a missing view fails on the next call.
        colorPrefItemView = (ImageButton) view.findViewById(R.id.colorPrefItemView);

        colorPrefItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(view.getContext());
            }
        });

        // MULTIPLY tints the button's background with the stored color.
        colorPrefItemView.getBackground().setColorFilter(Color.parseColor(getPersistedString(getDefaultColor())), PorterDuff.Mode.MULTIPLY);

        colorChooserDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Dismissed first so the dialog closes even when the color cannot be read.
                    colorChooserDialog.dismiss();
                    // The picked view's tag holds the color string. A missing tag, a non-String
                    // tag or an unparseable one lands in the catch, which only shows a toast and
                    // leaves the stored value unchanged.
                    String color=(String)view.getTag();
                    int colorInt=Color.parseColor(color);
                    colorPrefItemView.getBackground().setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY);
                    // The value is stored before change listeners are notified.
                    persistString(color);
                    callChangeListener(color);
                }
                catch (IllegalArgumentException | ClassCastException | NullPointerException e)
                {
                    Toast.makeText(view.getContext(),"Can not parse the color... ", Toast.LENGTH_SHORT).show();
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
        // The context must be a FragmentActivity to reach its support FragmentManager; the current
        // stored color is passed along with the show call.
        colorChooserDialog.show(((FragmentActivity) context).getSupportFragmentManager(),"tag",Color.parseColor(getPersistedString(getDefaultColor())));
    }

    private String getDefaultColor()
    {
        return DEFAULT_VALUE;
    }
}
