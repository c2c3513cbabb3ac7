/*
 * Callback for ForumInfoLoader; the error message may be null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The outcome of a ForumInfoLoader load: the site's status, or why there is none.
 */
public interface ForumInfoCallback {
    void onForumStatusReady(ForumStatus forumStatus);

    void onForumStatusError(String errorMsg);
}
