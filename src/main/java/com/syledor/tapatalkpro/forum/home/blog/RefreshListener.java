/*
 * Forwards a swipe-to-refresh gesture to the adapter's refresh, which ignores it while another
 * load holds canLoad.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BlogListAdapter adapter;

    RefreshListener(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onRefresh() {
        adapter.refresh();
    }
}
