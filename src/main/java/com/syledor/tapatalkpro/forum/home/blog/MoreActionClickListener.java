/*
 * Shows the action menu for one blog card: an ActionListAdapter with the blog action set, in a
 * dialog titled with the blog title, whose rows are handled by ShareActionListener.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.AlertDialog;
import android.view.View;

import com.syledor.common.ActionListAdapter;
import com.syledor.tapatalkpro.bean.BlogListItem;

final class MoreActionClickListener implements android.view.View.OnClickListener {

    final BlogListAdapter adapter;
    final BlogListItem item;

    MoreActionClickListener(BlogListAdapter blogListadapter, BlogListItem item) {
        adapter = blogListadapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ActionListAdapter actionAdapter = new ActionListAdapter(adapter.activity, 5, null, ActionListAdapter.BLOG_ACTIONS);
        actionAdapter.prepare();
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        // ShareActionListener reads this listener's adapter and item, so the dialog acts on the
        // card that opened it.
        builder.setAdapter(actionAdapter, new ShareActionListener(this));
        builder.setTitle(item.getBlogTitle());
        builder.create().show();
    }
}
