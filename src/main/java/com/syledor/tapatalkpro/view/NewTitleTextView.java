/*
 * Sets a title's weight and strike-through from two flags on each call, so a reused view always
 * ends up matching the current topic.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A topic title on a card: bold while the topic has unread posts, struck through when deleted.
 */
public class NewTitleTextView extends TextView {

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopicState(boolean deleted, boolean unread) {
        setTypeface(Typeface.create("sans-serif-medium", unread ? Typeface.BOLD : Typeface.NORMAL));
        // OR sets and AND-NOT clears only the strike-through bit, leaving other paint flags as
        // they were, so a recycled row that was deleted before gets the line removed.
        setPaintFlags(deleted ? getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
