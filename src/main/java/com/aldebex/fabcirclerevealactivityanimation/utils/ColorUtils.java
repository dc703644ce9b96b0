/*
 * Supplies one of ten fixed material colour resource ids, chosen at random.
 */
package com.aldebex.fabcirclerevealactivityanimation.utils;

import com.aldebex.fabcirclerevealactivityanimation.R;

import java.util.Random;

public class ColorUtils {

    /**
     * These are resource ids, not colour values, so callers must resolve them through Resources
     * before drawing with them.
     */
    private static final int[] MATERIAL_COLORS = {R.color.fcr_material_red, R.color.fcr_material_pink,
            R.color.fcr_material_purple, R.color.fcr_material_indigo, R.color.fcr_material_blue,
            R.color.fcr_material_teal, R.color.fcr_material_green, R.color.fcr_material_orange,
            R.color.fcr_material_brown, R.color.fcr_material_blue_grey};

    /**
     * Returns the resource id of a material colour drawn at random.
     */
    public static int getRandomMaterialColor() {
        // A new Random is made on every call. nextInt(10) yields 0 to 9, so every entry can be
        // drawn and the index never runs past the array.
        return MATERIAL_COLORS[new Random().nextInt(MATERIAL_COLORS.length)];
    }
}
