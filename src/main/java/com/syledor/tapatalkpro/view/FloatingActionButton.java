/*
 * Draws the button as an oval whose fill switches between the pressed and normal colours, wrapped
 * in a ripple of the ripple colour. Every colour setter stores its value and then rebuilds the
 * whole background, so setters may be called in any order. The resource-id setters resolve the
 * colour and go through the same path.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button whose normal, pressed and ripple colours are set by the theme.
 */
public class FloatingActionButton extends ImageButton {
    /**
     * These start at 0, which is transparent, until a setter runs, so a background built after
     * only one setter uses 0 for the other two.
     */
    int colorNormal;
    int colorPressed;
    int colorRipple;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setColorRipple(int color) {
        colorRipple = color;
        updateBackground();
    }

    public void setColorNormalResId(int resId) {
        setColorNormal(getResources().getColor(resId));
    }

    public void setColorPressedResId(int resId) {
        setColorPressed(getResources().getColor(resId));
    }

    public void setColorRippleResId(int resId) {
        setColorRipple(getResources().getColor(resId));
    }

    void updateBackground() {
        // A new drawable is built on each call rather than changing the old one, and the
        // RippleDrawable and ColorStateList-fill calls need API 21 or later.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The pressed state must come first, because the first matching state set wins and the
        // empty set {} matches every state.
        circle.setColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {colorPressed, colorNormal}));
        setBackground(new RippleDrawable(ColorStateList.valueOf(colorRipple), circle, null));
    }
}
