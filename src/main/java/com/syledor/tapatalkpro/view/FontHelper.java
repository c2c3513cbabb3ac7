/*
 * Works out a pixel offset to add to a text size, based on the view type and the system font
 * scale. The type starts FIXED until setViewType changes it. The offset is read from the
 * configuration at each call.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text size offset of a Ttf view: FIXED views keep their size, FLEXIBLE views follow the
 * system font scale on top of their base size.
 */
public final class FontHelper {
    public enum ViewType { FIXED, FLEXIBLE }

    private final Context context;
    private ViewType viewType = ViewType.FIXED;

    /**
     * The attributes are not read.
     */
    public FontHelper(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /** In pixels: 0 for FIXED; for FLEXIBLE the scale's share of a 14sp text. */
    public float getTextSizeOffset() {
        if (viewType != ViewType.FLEXIBLE) {
            return 0f;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        // Example: fontScale 1.15 at density 2 gives 0.15 × 14 × 2, which is 4.2 px. A scale below
        // 1 gives a negative offset.
        return (scale - 1f) * 14f * context.getResources().getDisplayMetrics().density;
    }
}
