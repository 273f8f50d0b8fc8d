/*
 * Thin wrappers over Color.argb that take the channels in two orders, or alpha as a fraction.
 */
package com.dradania.mdc.expert.util;

import android.graphics.Color;

/**
 * Colour ints from their channels.
 */
public class ColorUtil {

    // Channels 0..255.
    public static int argb(int alpha, int red, int green, int blue) {
        return Color.argb(alpha, red, green, blue);
    }

    // Alpha as a fraction 0..1 (a fading backdrop), colour channels 0..255.
    public static int argb(float alpha, int red, int green, int blue) {
        // The fraction is rounded to the nearest step, so 0.5 gives 128 and 1 gives 255.
        return Color.argb(Math.round(alpha * 255), red, green, blue);
    }

    // Channels 0..255, alpha last.
    public static int toColor(int red, int green, int blue, int alpha) {
        return Color.argb(alpha, red, green, blue);
    }
}
