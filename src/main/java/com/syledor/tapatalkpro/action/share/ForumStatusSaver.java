package com.syledor.tapatalkpro.action.share;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheManager;

/**
 * Keeps the status of a forum whose topic is being shared, under "share_forumstatus_<forum id>",
 * so the shared link can open the forum again.
 */
public final class ForumStatusSaver {
    private final Context context;

    public ForumStatusSaver(Context context) {
        this.context = context;
    }

    public void save(ForumStatus forumStatus) {
        if (forumStatus != null) {
            CacheManager.getInstance(context).put("share_forumstatus_" + forumStatus.getForumId(), forumStatus);
        }
    }
}
