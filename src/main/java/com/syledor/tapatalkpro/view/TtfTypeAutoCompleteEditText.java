package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete field that maps the XML text style to a font style: bold to medium, italic to
 * spaced, and normal, bold-italic or none to regular.
 */
public class TtfTypeAutoCompleteEditText extends AutoCompleteTextView {
    private float density;
    private Context context;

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
        density = this.context.getResources().getDisplayMetrics().density;
        int ttfType;
        // No typeface counts as style 0, which means the regular style.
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
      	// Only makes sure the shared AssetsCache has an asset manager; the returned instance is
      	// not used.
      	AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
        // Converts the current pixel size back by density and adds 2: 28 px at density 2 gives 14
        // + 2 = 16 sp. Each call adds again, so repeated styling keeps growing the text.
        setTextSize(getTextSize()/density + 2);
    }

    private void applyMediumStyle() {
    	AssetsCache.getInstance(context);
		setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
        setTextSize(getTextSize()/density + 1.5f);
        // Takes 3 px off the bottom padding on every call.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - 3);
    }

    private void applySpacedStyle() {
    	AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
        setTextSize(getTextSize()/density + 2);
        setLineSpacing(0.0f, 1.2f);
    }
}
