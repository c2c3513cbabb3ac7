/*
 * Button whose text size is stored as a base pixel size and shown with an offset from FontHelper
 * added, and whose typeface follows one of three styles. Every size change passes through the
 * overridden setTextSize(int, float), which stores the base and hands base plus offset to the
 * super class. setFlexible changes the helper's view type and re-sends the base so the new offset
 * shows. The initial style comes from the inflated typeface's style, and setTtfType switches it
 * later.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class TtfTypeButton extends Button {
    private Context context;
    private FontHelper fontHelper = null;
    private float baseTextSize;

    public TtfTypeButton(Context context) {
        this(context, null);
    }

    public TtfTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(context, attrs);
    }

    public TtfTypeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromContext(context, attrs);
    }

    private void initFromContext(Context context, AttributeSet attributeSet) {
        this.context = context;
        // Pixel size as inflated, taken before any offset is added.
        baseTextSize = getTextSize();
        // Created before a style is applied below, since every style calls setTextSize, which
        // reads the helper's offset.
        fontHelper = new FontHelper(context, attributeSet);
        int ttfType;
        if (getTypeface() == null) {
            ttfType = 0;
        } else {
            ttfType = getTypeface().getStyle();
        }
        switch (ttfType) {
            case Typeface.BOLD:
                applyMediumStyle();
                break;
            case Typeface.ITALIC:
                applySpacedStyle();
                break;
            case Typeface.NORMAL:
            default:
                applyRegularStyle();
                break;
        }
    }

    public void setFlexible(FontHelper.ViewType viewType) {
        fontHelper.setViewType(viewType);
        // Re-sending the stored base makes the override add the new view type's offset to it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    @Override
    public void setTextSize(float size) {
        // Uses sp, the unit this overload has in TextView, and routes the call through the
        // override below.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    // Keeps the unscaled size and applies the helper's offset on top of it.
    @Override
    public void setTextSize(int unit, float size) {
        baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());

        // For example, 14 sp at a scaled density of 2 stores 28 px; with an offset of 4 the button
        // shows 32 px, and a later change re-adds the offset to 28, not to 32.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + fontHelper.getTextSizeOffset());
    }

    // 0: regular, 1: medium, 2: spaced
    public void setTtfType(int type) {
        // Any other value leaves the current style as it is.
        if (type == 0) {
            applyRegularStyle();
        } else if (type == 1) {
            applyMediumStyle();
        } else if (type == 2) {
            applySpacedStyle();
        }
    }

    private void applyRegularStyle() {
    	AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    /**
     * Sets the same 1.2 line spacing as the spaced style, so the two differ only in typeface;
     * regular does not reset the spacing.
     */
    private void applyMediumStyle() {
    	AssetsCache.getInstance(context);
		setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        setLineSpacing(0.0f, 1.2f);
    }

    private void applySpacedStyle() {
      AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        setLineSpacing(0.0f, 1.2f);
    }
}
