/*
 * Builds one TextView tab per adapter page when setViewPager is called. A tap moves the pager to
 * that page, and a page listener calls select, which recolours every tab. Tabs are never rebuilt
 * when the adapter changes, so setViewPager must be called again for new pages.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtils;

/**
 * A row of tabs, one per page of a ViewPager (titles from its adapter): a tap selects the page, and
 * the selected page's tab is underlined in the theme colour.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;
    /**
     * Read only while tabs are built, so it must be set before setViewPager.
     */
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Tabs share the strip's width equally instead of wrapping their titles. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clears tabs from any earlier pager, so the child index always equals the page index.
        removeAllViews();
        // 12dp converted by density and truncated, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // The pager must already have an adapter; the tab count is fixed at this moment.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy of the index so each click listener keeps its own page.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // A width of 0 with weight 1 splits the strip's width equally among the tabs.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the pager's current page at once, before any page change happens.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // Every child is a TextView because setViewPager adds only tabs, which makes the cast
        // hold.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? ThemeUtils.getThemeColor(getContext()) : Color.GRAY);
            // The underline is set or cleared through the paint flags alone, so other flags stay
            // as they were.
            tab.setPaintFlags(i == position ? tab.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
