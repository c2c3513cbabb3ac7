/*
 * Watches the blog list's scrolling to enable swipe refresh only at the very top and to request
 * the next page when the last row comes into view.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final BlogListAdapter adapter;
    ScrollListener(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        int scrollY = BlogListAdapter.getScrollPosition(listView);
        // Swipe refresh is allowed only at offset 0, so a downward drag inside the list scrolls
        // instead of refreshing.
        if (scrollY == 0)
            adapter.refreshLayout.setEnabled(true);
        else
            adapter.refreshLayout.setEnabled(false);
        // For example, rows 10 to 14 visible out of 15 gives 10 + 5 = 15 and triggers a load
        // unless one is running or hasMore is false; page is raised first so buildBlogListUrl asks
        // for the next page.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && !adapter.isLoading && adapter.hasMore) {
            adapter.isLoading = true;
            adapter.setFooterVisible(true);
            adapter.page = 1 + adapter.page;
            adapter.loadBlogs(adapter.currentCategory == null ? 0 : Integer.parseInt(adapter.currentCategory.getCategoryId()));
        }
    }
}
