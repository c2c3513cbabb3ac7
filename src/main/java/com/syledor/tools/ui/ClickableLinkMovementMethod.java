/*
 * Catches a finger lifted over a URLSpan and reports that span's URL to onClick; every other touch
 * goes to LinkMovementMethod.
 */
package com.syledor.tools.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tap on a link of a TextView to onClick with the link's URL, instead of opening it.
 */
public abstract class ClickableLinkMovementMethod extends LinkMovementMethod {

    public abstract void onClick(TextView widget, String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts the touch to layout coordinates: x 120 with 20 px left padding and no
            // scroll is x 100 in the text layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width range returns the spans covering that offset; when several overlap,
            // only the first is reported.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                onClick(widget, links[0].getURL());
                // Returning true consumes the event, so the superclass never opens the link.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
