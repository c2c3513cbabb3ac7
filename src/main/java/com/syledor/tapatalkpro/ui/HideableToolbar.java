/*
 * Only a namespace for MultiSwipeRefreshLayout; the private constructor prevents instances.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Holder of the pull-to-refresh layout used under a hideable toolbar.
 */
public final class HideableToolbar {
    private HideableToolbar() {
    }

    /**
     * A SwipeRefreshLayout for layouts with several children (list, loading and empty views); in
     * XML: view class="com.syledor.tapatalkpro.ui.HideableToolbar$MultiSwipeRefreshLayout".
     */
    public static class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
        /**
         * Layout inflation calls the (Context, AttributeSet) constructor, so the nested class can
         * be named in XML; it adds no behaviour to SwipeRefreshLayout.
         */
        public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
