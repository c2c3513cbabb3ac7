/*
 * Text view whose text is gray, set by applyStyle after the parent constructor in each of the
 * three constructors, which also records the paint flags at that moment.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class TimeStampView extends TtfTypeTextView {
	private Context context;
	private int paintFlags = 0;
	public TimeStampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyStyle();
		
	}

	public TimeStampView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		applyStyle();
	}
	public TimeStampView(Context context) {
		super(context);
		this.context = context;
		applyStyle();
	}
	
	private void applyStyle(){
		this.setTextColor(Color.GRAY);
		paintFlags = getPaintFlags();
	
	}
	
}
