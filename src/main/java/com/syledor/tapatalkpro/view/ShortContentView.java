/*
 * A plain TextView subclass with only the inflation constructor, so layouts can name it as a
 * card's short-content text.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The short content (first lines) of a topic or blog on a card.
 */
public class ShortContentView extends TextView {

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
