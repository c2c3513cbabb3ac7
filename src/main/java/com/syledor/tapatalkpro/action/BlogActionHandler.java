/*
 * Fills in the forum id of a blog row before the row is opened.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Prepares a blog row for opening: a row from a blog site's list carries no forum id, so it takes
 * the id of the forum it was listed in (BlogListItem.openBlog passes it on as "fid").
 */
public final class BlogActionHandler {
    public BlogActionHandler(Activity activity) {
    }

    public void handle(BlogListItem item, String forumId) {
        // A row that already has a forum id keeps it; only an empty one takes forumId.
        if (StringUtil.isEmpty(item.getTapatalkForumId())) {
            item.setTapatalkForumId(forumId);
        }
    }
}
