/*
 * Opens a blog when its card is tapped. A tap counts only while no loading footer is shown and the
 * row, after subtracting header views, is a BlogListItem. The item then goes to BlogActionHandler
 * with the forum id and is opened for the forum.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.action.BlogActionHandler;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final BlogListAdapter adapter;
    ItemClickListener(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header views shift list positions, so the index into items is position minus the header
        // count; taps on ads, the empty view or the category header fail the instanceof check.
        if (adapter.listView.getFooterViewsCount() <= 0 && position >= adapter.listView.getHeaderViewsCount() && adapter.items.size() > 0 && position <= adapter.items.size() && (adapter.items.get(position - adapter.listView.getHeaderViewsCount()) instanceof BlogListItem)) {
            // Site type 3 additionally logs a card-click event.
            if (adapter.forumStatus.tapatalkForum.getSiteType() == 3) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("Blog Home : Clicked Card", TapatalkTracker.TrackerType.ALL);
            }
            BlogListItem item;
            if (adapter.listView.getHeaderViewsCount() > 0) {
                item = (BlogListItem) adapter.items.get(position - adapter.listView.getHeaderViewsCount());
            } else {
                item = (BlogListItem) adapter.items.get(position);
            }
            if (item != null) {
                BlogActionHandler handler = new BlogActionHandler(adapter.activity);
                handler.handle(item,adapter.forumStatus.getForumId());
                item.openBlog(adapter.activity, adapter.forumStatus.tapatalkForum);
            }
            // Rebinds every row after the blog has been handled and opened.
            adapter.notifyDataSetChanged();
        }
    }
}
