/*
 * Wraps one FloatingActionButton inside a frame and passes its colour setters straight through to
 * it. setBgColor colours the frame itself, not the button.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A floating menu: its button, themed like FloatingActionButton, over a background colour.
 */
public class FloatingActionMenu extends FrameLayout {
    final FloatingActionButton menuButton;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button is built in code with null attributes, so XML attributes on the menu never
        // reach it; its colours come only from the setters.
        menuButton = new FloatingActionButton(context, null);
        addView(menuButton);
    }

    /**
     * Each forwarding setter makes the button rebuild its background at once.
     */
    public void setMenuButtonColorNormal(int color) {
        menuButton.setColorNormal(color);
    }

    public void setMenuButtonColorPressed(int color) {
        menuButton.setColorPressed(color);
    }

    public void setMenuButtonColorRipple(int color) {
        menuButton.setColorRipple(color);
    }

    public void setMenuButtonColorNormalResId(int resId) {
        menuButton.setColorNormalResId(resId);
    }

    public void setMenuButtonColorPressedResId(int resId) {
        menuButton.setColorPressedResId(resId);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }
}
