/*
 * Draws one equally wide tab per page of a ViewPager and keeps the tabs in step with it.
 * setViewPager must come after the pager has its adapter: it builds the tabs, registers this view
 * as the pager's page listener and marks the current page. A tap changes the pager's page, and the
 * pager calls back onPageSelected. That restyles the tabs and forwards the change to the listener
 * set on this view.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The tabs under the emoji pages (recent, all): a tap turns to its page; the page shown is marked,
 * and page changes also go to the listener set.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int service;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // The pager keeps only the one listener set this way, so other code listens through
        // setOnPageChangeListener on this view instead.
        pager.setOnPageChangeListener(this);
        // Drops the tabs of any earlier call so that calling this again does not duplicate them.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            ImageView tab = new ImageView(getContext());
            // Page 0 gets the recent icon, and every other page the first forum emoji.
            tab.setImageResource(i == 0 ? R.drawable.emoji_recent : EmoticonsPagerAdapter.EMOJI[0]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the page shown now, since no page change may follow to do it.
        onPageSelected(pager.getCurrentItem());
    }

    /** Which emoji set the pages show (2: the forum emoji). */
    public void setService(int service) {
        this.service = service;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // The guard stops a loop. A tap sets the page, the pager calls back here with that page
        // already current, and nothing is set again.
        if (pager != null && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // The shown tab is fully opaque and the others are dimmed to 0.4.
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    /**
     * Scroll events are not passed on, so the listener hears only page selections.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
