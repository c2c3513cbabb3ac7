/*
 * Autocomplete field whose typeface, text size and spacing follow one of three styles. The style
 * is chosen at construction from the inflated typeface (bold gives medium, italic gives spaced,
 * anything else regular) and later through setTtfTypeStyle. The size and bottom padding captured
 * at construction are the base each style adds to. Each style also passes this context to
 * AssetsCache, so the shared instance gets its asset manager if it has none yet.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class TtfTypeAutoCompleteEditText extends AutoCompleteTextView {
    private float density;
    private Context context;
    // Text size (in density units) and bottom padding as built, so each style is applied to them once.
    private float baseTextSize;
    private int basePaddingBottom;

    public TtfTypeAutoCompleteEditText(Context context) {
        this(context, null);
    }

    public TtfTypeAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(context);
    }

    public TtfTypeAutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromContext(context);
    }

    private void initFromContext(Context context) {
        this.context = context;
        // Scale factor between pixels and density units, read once.
        density = this.context.getResources().getDisplayMetrics().density;
        // Pixel size divided by density; setTextSize(float) reads it back as sp, so the two match
        // only at a font scale of 1.
        baseTextSize = getTextSize() / density;
        basePaddingBottom = getPaddingBottom();
        int ttfType;
        // A view with no typeface counts as normal style.
        if (getTypeface() == null) {
            ttfType = 0;
        } else {
            ttfType = getTypeface().getStyle();
        }
        // Bold italic matches none of these cases and gets the regular style.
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

    // 1: medium, 2: spaced, anything else: regular
    public void setTtfTypeStyle(int type) {
        switch (type) {
            case 1:
                applyMediumStyle();
                break;
            case 2:
                applySpacedStyle();
                break;
            default:
                applyRegularStyle();
                break;
        }
    }

    private void applyRegularStyle() {
      	AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
        // The built pixel size converted back by density, plus 2: 28 px at density 2 gives 14
        // + 2 = 16 sp, however often the style is applied.
        setTextSize(baseTextSize + 2);
    }

    private void applyMediumStyle() {
    	AssetsCache.getInstance(context);
		setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
        setTextSize(baseTextSize + 1.5f);
        // Takes 3 px off the built bottom padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom - 3);
    }

    /**
     * Differs from regular only by the 1.2 line-spacing multiplier; no other style resets the
     * spacing, and only medium changes the bottom padding, so both persist after switching style.
     */
    private void applySpacedStyle() {
    	AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
        setTextSize(baseTextSize + 2);
        setLineSpacing(0.0f, 1.2f);
    }
}
