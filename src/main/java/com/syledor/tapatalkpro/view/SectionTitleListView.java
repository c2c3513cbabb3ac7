/*
 * Pins the current group's title over an expandable list and slides it up as the next group
 * arrives. The header view is not a child of the list. onMeasure measures it, updateHeader binds
 * and places it on every scroll and layout, and dispatchDraw paints it after the rows. Nothing is
 * pinned unless a header view is set and the adapter implements SectionAdapterCallback.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose adapter (a SectionAdapterCallback) gets the title of the group at the
 * top pinned over the rows; the next group's title pushes it up.
 */
public class SectionTitleListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View headerView;
    private boolean headerVisible;
    private SectionAdapterCallback callback;

    public SectionTitleListView(Context context) {
        this(context, null);
    }

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling. An AbsListView keeps only one scroll listener, so
        // setting another one stops the header from following the rows.
        setOnScrollListener(this);
    }

    /** The view drawn as the pinned title. */
    public void setHeaderView(View view) {
        headerView = view;
        // A new layout pass measures and places the new header.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the callback clears it, which keeps the header hidden.
        callback = adapter instanceof SectionAdapterCallback ? (SectionAdapterCallback) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can move rows without any scroll, for example after a data change, so the header
        // is recomputed here as well.
        updateHeader(getFirstVisiblePosition());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows, so the title covers the row beneath it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void updateHeader(int position) {
        // Cleared first so that every early return below leaves the header hidden.
        headerVisible = false;
        if (headerView == null || callback == null || getChildCount() == 0) {
            return;
        }
        // The flat position is turned into a group and child. A group below zero, for a flat
        // position that maps to no group, hides the title just as state 0 does.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int state = callback.getHeaderState(group, getPackedPositionChild(packed));
        if (state == 0 || group < 0) {
            return;
        }
        callback.bindGroupTitle(headerView, group);
        int height = headerView.getMeasuredHeight();
        int top = 0;
        // In state 2 the title follows the bottom of the first visible row. With a title 40 px
        // high and that row ending at 25 px, top is -15 and only the lower 25 px show. Once the
        // row ends at 40 px or lower, top stays 0.
        if (state == 2) {
            int bottom = getChildAt(0).getBottom();
            top = bottom < height ? bottom - height : 0;
        }
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerView.layout(0, top, getWidth(), top + headerView.getMeasuredHeight());
        headerVisible = true;
        // Asks for a redraw so dispatchDraw paints the header in its new place.
        invalidate();
    }
}
