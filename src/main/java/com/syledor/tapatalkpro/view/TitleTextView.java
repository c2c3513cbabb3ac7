/*
 * Title text that takes its color from the theme at construction and then sets ttf type 1 through
 * the parent class. setAdapterColor recolors it later for list rows from the theme and the
 * selection state.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

public class TitleTextView extends TtfTypeTextView{
	private Context context;
	private int paintFlags;
	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        if (ThemeSettings.isLightTheme(this.context)) {
            setTextColor(this.context.getApplicationContext().getResources().getColor(R.color.title_grey_3b));
        } else {
            setTextColor(Color.WHITE);
        }
		paintFlags = getPaintFlags();
		setTtfType(1);
	}

	/**
	 * Only an unselected row outside the dark theme gets the topic title color; every other case
	 * is white.
	 */
	public void setAdapterColor(boolean selected) {
        if (!ThemeSettings.isDarkTheme(context) && !selected) {
            setTextColor(context.getResources().getColor(R.color.topictitle_color));
        } else {
            setTextColor(Color.WHITE);
        }
    }
}
