/*
 * Opens the author's profile when a blog card's avatar is tapped. It builds a UserInfo from the
 * card's avatar URL, user id and user name, then passes it with the adapter's forum status to
 * ProfileOpener; taps do nothing when the adapter shows an RSS feed.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;

final class AvatarClickListener implements android.view.View.OnClickListener {

    final BlogListAdapter adapter;
    final BlogListItem item;

    AvatarClickListener(BlogListAdapter blogListadapter, BlogListItem item) {
        adapter = blogListadapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // isRssFeed is set in the adapter constructor from the forum's CMS URL, so for RSS sources
        // the avatar does not respond.
        if (adapter.isRssFeed)
            return;
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAvatarUrl(item.getAvatar());
        userInfo.setUserid(item.getUserId());
        userInfo.setUsername(item.getUserName());
        ProfileOpener.openProfile(adapter.activity, userInfo,
                adapter.forumStatus, adapter.forumStatus.tapatalkForum,
                adapter.forumStatus.getForumId(), false);
    }
}
