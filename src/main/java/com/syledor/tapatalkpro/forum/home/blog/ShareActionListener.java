/*
 * Handles a tap in a blog card's action dialog by sharing that card's blog through ShareUtils,
 * passing the forum id, the CMS URL and a large-screen flag. The tapped row index is not
 * consulted, so every row shares.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.ShareUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class ShareActionListener implements DialogInterface.OnClickListener {
    final MoreActionClickListener owner;

    ShareActionListener(MoreActionClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Site type 3 additionally logs a share action event.
        if (owner.adapter.forumStatus.tapatalkForum.getSiteType() == 3) {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEventWithProperty("Blog Home : Action", "ActionType", "share", TapatalkTracker.TrackerType.ALL);
        }
        ShareUtils.shareBlog(owner.adapter.activity, owner.item, owner.adapter.forumStatus.getForumId(), owner.adapter.forumStatus.tapatalkForum.getCms_url(), StringUtil.isLargeScreen(owner.adapter.activity));
    }
}
