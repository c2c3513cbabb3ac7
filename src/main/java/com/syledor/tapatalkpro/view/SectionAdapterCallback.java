/*
 * Lets SectionTitleListView ask its adapter, for a list position, how to show the pinned group
 * title and how to fill it with a group's text.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * The adapter side of SectionTitleListView's pinned title: the title's state at a list position and
 * the binding of a group's title into the pinned view.
 */
public interface SectionAdapterCallback {
    /** 0: no pinned title, 1: pinned at the top, 2: pushed up by the next group (last child). */
    int getHeaderState(int groupPosition, int childPosition);

    /**
     * Fills the one pinned title view with the given group's title; the same view is reused for
     * every group.
     */
    void bindGroupTitle(View groupTitleView, int groupPosition);
}
