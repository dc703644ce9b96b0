/*
 * Lets the user build a color with four ARGB sliders, a hex field or a color-name field, and shows
 * it as a multiply color filter over a preview view's background. newInstance packs the starting
 * color and two flags into the arguments; onCreateView binds the views and reads the flags, and
 * onViewCreated then moves the sliders to the starting color. Hex and name input both parse the
 * text, tint the preview and then move the sliders, while onProgressChanged rebuilds the color
 * from the four channel fields on each slider change, tints the preview and stores the "#AARRGGBB"
 * string as the preview's tag. A click on the preview reaches the registered listener with the
 * preview as the view, so the listener can read that tag.
 */
package com.aldebex.materialcolorchooser.fragments;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldebex.materialcolorchooser.R;

import java.util.Random;

public class ColorChooserCustomFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    // RGB values
    private int redV = 255;
    private int greenV = 255;
    private int blueV = 255;
    private int alphaV = 255;

    // Views
    private View viewCustomColorFragment;
    private SeekBar redSeekCustomColorFragment;
    private TextView redTextCustomColorFragment;
    private SeekBar greenSeekCustomColorFragment;
    private TextView greenTextCustomColorFragment;
    private SeekBar blueSeekCustomColorFragment;
    private TextView blueTextCustomColorFragment;
    private SeekBar alphaSeekCustomColorFragment;
    private TextView alphaTextCustomColorFragment;
    private EditText editHexCustomColorFragment;
    private EditText editNameCustomColorFragment;
    /**
     * Set from outside, possibly after the view exists; the click wrappers read it only when a
     * click happens, so while it is null clicks are simply dropped.
     */
    private View.OnClickListener listener;
    private boolean enableAnimations;
    private boolean showHexValue;

    // Animation
    private static final int ANIM_DURATION = 500;
    /**
     * Shared by every instance; it gives the preview and each slider its own start delay from 0 to
     * ANIM_DURATION - 1 ms, so their start times differ.
     */
    private static Random random = new Random();

    /**
     * The keys written here are read back under the same names in onCreateView and onViewCreated;
     * the framework keeps the arguments Bundle when it recreates the fragment, which it does not
     * do for the listener field.
     */
    public static ColorChooserCustomFragment newInstance(int oldColor, boolean enableAnimations,
                                                         boolean showHexValue) {
        ColorChooserCustomFragment myFragment = new ColorChooserCustomFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("oldColor", oldColor);
        bundle.putBoolean("enableAnimations", enableAnimations);
        bundle.putBoolean("showHexValue", showHexValue);

        myFragment.setArguments(bundle);

        return myFragment;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_chooser_custom,
                container, false);

        viewCustomColorFragment = view.findViewById(R.id.viewCustomColorFragment);
        // The wrapper looks up the listener at click time, so setOnClickListener works whether it
        // is called before or after the view is created.
        viewCustomColorFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        redSeekCustomColorFragment = (SeekBar) view
                .findViewById(R.id.redSeekCustomColorFragment);
        redSeekCustomColorFragment.setOnSeekBarChangeListener(this);

        greenSeekCustomColorFragment = (SeekBar) view
                .findViewById(R.id.greenSeekCustomColorFragment);
        greenSeekCustomColorFragment.setOnSeekBarChangeListener(this);

        blueSeekCustomColorFragment = (SeekBar) view
                .findViewById(R.id.blueSeekCustomColorFragment);
        blueSeekCustomColorFragment.setOnSeekBarChangeListener(this);

        alphaSeekCustomColorFragment = (SeekBar) view
                .findViewById(R.id.alphaSeekCustomColorFragment);
        alphaSeekCustomColorFragment.setOnSeekBarChangeListener(this);

        redTextCustomColorFragment = (TextView) view
                .findViewById(R.id.redTextCustomColorFragment);
        greenTextCustomColorFragment = (TextView) view
                .findViewById(R.id.greenTextCustomColorFragment);
        blueTextCustomColorFragment = (TextView) view
                .findViewById(R.id.blueTextCustomColorFragment);
        alphaTextCustomColorFragment = (TextView) view
                .findViewById(R.id.alphaTextCustomColorFragment);

        editHexCustomColorFragment = (EditText) view.findViewById(R.id.editHexCustomColorFragment);
        view.findViewById(R.id.buttonHexCustomColorFragment).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String colorString = editHexCustomColorFragment.getText().toString();
                        if (colorString.isEmpty()) {
                            Toast.makeText(v.getContext(), "Empty", Toast.LENGTH_SHORT).show();
                        } else {
                            // Color.parseColor takes "#RRGGBB" or "#AARRGGBB", so adding the "#"
                            // lets the user type "FF0000", which parses as opaque red 0xFFFF0000;
                            // any other text throws IllegalArgumentException and ends in the catch
                            // below.
                            if (!colorString.startsWith("#"))
                                colorString = "#" + colorString;
                            try {
                                int color = Color.parseColor(colorString);
                                // Apply color to the view
                                viewCustomColorFragment.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                                // The tag takes the "#AARRGGBB" form, as onProgressChanged
                                // writes it, even when no slider value changes.
                                viewCustomColorFragment.setTag(String.format("#%08X", color));
                                // Update sliders
                                updateSeekbars(color);
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(v.getContext(), "Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );

        editNameCustomColorFragment = (EditText) view.findViewById(R.id.editNameCustomColorFragment);
        view.findViewById(R.id.buttonNameCustomColorFragment).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String colorString = editNameCustomColorFragment.getText().toString();
                        if (colorString.isEmpty()) {
                            Toast.makeText(v.getContext(), "Empty", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The text is passed as typed, so either a name Color.parseColor
                                // knows, such as "red", or a full "#RRGGBB" string parses; unknown
                                // names throw and show the error toast.
                                int color = Color.parseColor(colorString);
                                // Apply color to the view
                                viewCustomColorFragment.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                                // The tag is set here for the same reason as in the hex handler,
                                // because updateSeekbars fires no callback for sliders that
                                // already hold the parsed values.
                                viewCustomColorFragment.setTag(String.format("#%08X", color));
                                // Update sliders
                                updateSeekbars(color);
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(v.getContext(), "Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );

        // Both flags must be read here, because onViewCreated runs after onCreateView and relies
        // on them.
        enableAnimations = getArguments().getBoolean("enableAnimations", true);

        showHexValue = getArguments().getBoolean("showHexValue", false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The default is opaque white.
        int oldColor = getArguments().getInt("oldColor", Color.WHITE);
        viewCustomColorFragment.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // Sets the tag up front so a click before any slider callback still reports the old color,
        // e.g. white gives "#FFFFFFFF".
        viewCustomColorFragment.setTag(String.format("#%08X", oldColor));

        // Set the Seekbars to start at 0 in the animation
        if (enableAnimations) {
            // A single-value ObjectAnimator starts from the slider's current progress, so zeroing
            // the sliders first makes each animation run from 0 up to its channel value.
            redSeekCustomColorFragment.setProgress(0);
            greenSeekCustomColorFragment.setProgress(0);
            blueSeekCustomColorFragment.setProgress(0);
            alphaSeekCustomColorFragment.setProgress(0);
        }
        updateSeekbars(oldColor);

        // Animation
        if (enableAnimations)
            circleCustomColorAnimation();
    }

    /**
     * Fades the preview in and grows it from 40% size to full size; a ViewPropertyAnimator starts
     * by itself on the next frame, so no start() call is needed.
     */
    private void circleCustomColorAnimation() {
        // We start with alpha 0 and scale 0.4
        viewCustomColorFragment.setAlpha(0f);
        viewCustomColorFragment.setScaleX(0.4f);
        viewCustomColorFragment.setScaleY(0.4f);

        // And animate alpha and scale after a random delay below ANIM_DURATION ms
        viewCustomColorFragment.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(random.nextInt(ANIM_DURATION))
                .setDuration(ANIM_DURATION);
    }

    /**
     * Moves all four sliders to the channels of color; each actual progress change then goes
     * through onProgressChanged, which updates the labels, the preview and the tag, while a slider
     * already at its value gets no callback.
     */
    private void updateSeekbars(int color) {
        if (enableAnimations)
            seekBarAnimation(color);
        else {
            redSeekCustomColorFragment.setProgress(Color.red(color));
            greenSeekCustomColorFragment.setProgress(Color.green(color));
            blueSeekCustomColorFragment.setProgress(Color.blue(color));
            alphaSeekCustomColorFragment.setProgress(Color.alpha(color));
        }
    }

    /**
     * ObjectAnimator.ofInt drives the "progress" property through setProgress on each frame; each
     * channel waits its own random delay of 0 to 499 ms and then runs for 500 ms, so the whole
     * move ends within about one second.
     */
    private void seekBarAnimation(int color) {
        ObjectAnimator animationR = ObjectAnimator.ofInt(redSeekCustomColorFragment, "progress", Color.red(color));
        animationR.setStartDelay(random.nextInt(ANIM_DURATION));
        animationR.setDuration(ANIM_DURATION).start();
        ObjectAnimator animationG = ObjectAnimator.ofInt(greenSeekCustomColorFragment, "progress", Color.green(color));
        animationG.setStartDelay(random.nextInt(ANIM_DURATION));
        animationG.setDuration(ANIM_DURATION).start();
        ObjectAnimator animationB = ObjectAnimator.ofInt(blueSeekCustomColorFragment, "progress", Color.blue(color));
        animationB.setStartDelay(random.nextInt(ANIM_DURATION));
        animationB.setDuration(ANIM_DURATION).start();
        ObjectAnimator animationA = ObjectAnimator.ofInt(alphaSeekCustomColorFragment, "progress", Color.alpha(color));
        animationA.setStartDelay(random.nextInt(ANIM_DURATION));
        animationA.setDuration(ANIM_DURATION).start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the changed channel's field and label are updated, and the other three keep their
        // last values, which start at 255; for example, moving red to 5 from the initial state
        // shows "005", and the color argb(255, 5, 255, 255) gives the tag "#FF05FFFF".
        if (seekBar.getId() == R.id.redSeekCustomColorFragment) {
            redTextCustomColorFragment.setText(String.format("%03d", progress));
            redV = progress;
        } else if (seekBar.getId() == R.id.greenSeekCustomColorFragment) {
            greenTextCustomColorFragment.setText(String.format("%03d", progress));
            greenV = progress;
        } else if (seekBar.getId() == R.id.blueSeekCustomColorFragment) {
            blueTextCustomColorFragment.setText(String.format("%03d", progress));
            blueV = progress;
        } else if (seekBar.getId() == R.id.alphaSeekCustomColorFragment) {
            alphaTextCustomColorFragment.setText(String.format("%03d", progress));
            alphaV = progress;
        }
        // The color is recomputed on every callback, so during an animation this runs on every
        // frame of every slider.
        viewCustomColorFragment.getBackground().setColorFilter(Color.argb(alphaV, redV, greenV, blueV), PorterDuff.Mode.MULTIPLY);

        // Set the tag value
        String colorHex = String.format("#%08X", Color.argb(alphaV, redV, greenV, blueV));
        // With showHexValue on, the hex field below is overwritten on every change, which replaces
        // anything the user had typed there.
        viewCustomColorFragment.setTag(colorHex);

        // Update the hex textfield if the option is enabled
        if (showHexValue)
            editHexCustomColorFragment.setText(colorHex);
    }

    /**
     * Only progress changes matter here; the start and end of a touch need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
