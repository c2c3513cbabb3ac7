/*
 * Edit text whose text size is stored as a base pixel size and shown with an offset from
 * FontHelper added, and whose typeface follows one of three styles, chosen at construction from
 * the inflated typeface and later through setTtfType. Every size change goes through the
 * overridden setTextSize(int, float), which keeps the base so that a new offset from setFlexible
 * is applied to it and not on top of an earlier one. An optional clipboard listener can take over
 * cut, copy and paste from the context menu.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class TtfTypeEditText extends EditText {
	private Context context;
	private FontHelper fontHelper = null;
	/**
	 * Pixel size without the helper's offset; overwritten on every setTextSize call.
	 */
	private float baseTextSize = 0;
	/**
	 * Null means context-menu actions run unchanged.
	 */
	private ClipBoardEventListener clipListener;
	
	public TtfTypeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromContext(context, attrs);
	}

	public TtfTypeEditText(Context context) {
		this(context, null);
	}
	
	public TtfTypeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromContext(context, attrs);
	}

	private void initFromContext(Context context, AttributeSet attributeSet) {
		this.context = context;
		baseTextSize = getTextSize();
		// Must exist before the style below is applied, because each style calls setTextSize,
		// which reads the offset.
		fontHelper = new FontHelper(context, attributeSet);
		int ttfType;
		if (getTypeface() == null) {
			ttfType = 0;
		} else {
			ttfType = getTypeface().getStyle();
		}
		// Bold maps to medium and italic to spaced; normal, bold italic and any other style fall
		// to regular.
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
        // For example, a 28 px base with a new offset of 2 is shown at 30 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }
	
	@Override
	public void setTextSize(float size) {
		// Uses sp, the unit TextView gives this overload, and routes the size through the override
		// below.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

	}

	// Keeps the unscaled size and applies the helper's offset on top of it.
	@Override
	public void setTextSize(int unit, float size) {
		baseTextSize = TypedValue.applyDimension(unit, size, getResources()
				.getDisplayMetrics());

		// For example, 16 sp at a scaled density of 2 stores 32 px and shows 32 px plus the
		// offset.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize
				+ fontHelper.getTextSizeOffset());
	}

	// 0: regular, 1: medium, 2: spaced
	public void setTtfType(int type) {
		// Any value other than 0, 1 or 2 keeps the current style.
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

	private void applyMediumStyle() {
		AssetsCache.getInstance(context);
		setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
		// Same 1.2 line spacing as the spaced style, which the regular style does not undo.
		setLineSpacing(0.0f, 1.2f);
	}

	private void applySpacedStyle() {
		AssetsCache.getInstance(context);
		setTypeface(Typeface.DEFAULT);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
		setLineSpacing(0.0f, 1.2f);
	}
	/**
	 * Replaces any earlier listener; null stops the interception.
	 */
	public void  setOnClipBoardEventListener(ClipBoardEventListener  listener){
		this.clipListener = listener;
	}
	
	// The listener may consume cut, copy and paste; otherwise the default handling runs.
	@Override
	public boolean onTextContextMenuItem(int id) {
		// A callback returning false, or any other menu id, falls through to the default handling,
		// so a listener can observe an action without blocking it.
		if(clipListener != null){
			   switch (id) {
				   case android.R.id.cut:
					   if (clipListener.onCut()) {
						   return true;
					   }
					   break;
	
				   case android.R.id.copy:
					   if (clipListener.onCopy()) {
						   return true;
					   }
					   break;
	
				   case android.R.id.paste:
					   if (clipListener.onPaste()) {
						   return true;
					   }
					   break;
			   }
	       }
		return super.onTextContextMenuItem(id);
	}
	
}
