/*
 * Restyles a TextView when it is created: a bold face from the layout becomes the medium
 * sans-serif face with 1.2 line spacing. setTtfType can switch among the three styles later.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the app's type styles: bold text in the layout is drawn in the medium face with
 * 1.2 line spacing, as the other TtfType views do.
 */
public class TtfTypeTextView extends TextView {

    public TtfTypeTextView(Context context) {
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    /** 0: regular, 1: medium, 2: spaced (regular with 1.2 line spacing); other values are ignored. */
    public void setTtfType(int type) {
        // Each accepted type sets both face and spacing, so switching back to 0 or 1 also restores
        // single spacing.
        if (type >= 0 && type <= 2) {
            setTypeface(Typeface.create(type == 1 ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
            setLineSpacing(0.0f, type == 2 ? 1.2f : 1.0f);
        }
    }

    private void applyStyle() {
        // getTypeface is null when no face was set, and that counts as not bold.
        if (getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            setLineSpacing(0.0f, 1.2f);
        }
    }
}
