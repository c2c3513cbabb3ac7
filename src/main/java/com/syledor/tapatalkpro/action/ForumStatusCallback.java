/*
 * Callback for a ForumStatusLoader load, receiving either the status with its loaded config or the
 * failure message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The outcome of a ForumStatusLoader load: the status holding the forum's get_config answer, or the
 * failure; isCloudFlare when a challenge page came in place of the answer.
 */
public interface ForumStatusCallback {
    void onForumStatusLoaded(ForumStatus forumStatus);

    void onForumStatusFailed(boolean isCloudFlare, String errorMsg);
}
