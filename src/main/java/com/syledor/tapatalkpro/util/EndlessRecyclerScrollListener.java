/*
 * Scroll listener that calls the subclass's onLoadMore when the last attached row reaches the
 * layout manager's item count. It fires at most once per distinct item count, so a new request can
 * only follow after the adapter grows.
 */
package com.syledor.tapatalkpro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessRecyclerScrollListener.class.getSimpleName();
    private int lastVisibleItem, totalItemCount;
    private boolean hasMore = true;
    private int currentPage = 1;
    /**
     * Starts at -1 so the very first end-of-list check can pass, including when the item count is
     * 0.
     */
    private int loadedItemCount = -1;

    private LinearLayoutManager layoutManager;

    /**
     * The layout manager must be the one attached to the RecyclerView this listener is added to,
     * because positions are read from it and not from the view.
     */
    public EndlessRecyclerScrollListener(LinearLayoutManager layoutManager) {
        super();
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // This is the position just past the last attached child. For example, first visible 20
        // plus 10 children gives 30, which with 30 items meets the end test below.
        lastVisibleItem = layoutManager.findFirstVisibleItemPosition()+layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();

        // 激活加载更多的回调
        // Once for each item count: scrolling on before the next page arrives asks for none again.
        if (lastVisibleItem != 0 && lastVisibleItem >= totalItemCount && totalItemCount != loadedItemCount) {
            loadedItemCount = totalItemCount;
            currentPage++;
            onLoadMore();
        }
    }


}
