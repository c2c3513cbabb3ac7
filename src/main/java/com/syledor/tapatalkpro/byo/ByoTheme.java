/*
 * Gives one fixed main colour and derives darker and faded variants from it by HSV scaling and
 * alpha masking.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Context;
import android.graphics.Color;

/**
 * The colours of a byo (bring-your-own) app's theme, made from its main colour. This build is no
 * byo app, so the main colour is the app's own blue.
 */
public final class ByoTheme {
    private static final int MAIN_COLOR = 0xFF1A8FD8;

    public static int getMainColor() {
        return MAIN_COLOR;
    }

    /** The main colour darkened, for pressed states and the status bar. */
    public static int getDarkColor(Context context) {
        float[] hsv = new float[3];
        Color.colorToHSV(MAIN_COLOR, hsv);
        // Scaling V (brightness) by 0.8 darkens by a fifth and keeps hue and saturation.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /** The main colour faded, for disabled controls. */
    public static int getDisabledColor(Context context) {
        // Keeps the RGB bits and sets alpha to 0x66, i.e. 102 of 255, about 40% opaque.
        return (MAIN_COLOR & 0x00FFFFFF) | 0x66000000;
    }
}
