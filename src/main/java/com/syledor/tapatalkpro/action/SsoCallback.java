/*
 * Callback for LoginAction: success with the logged-in ForumStatus, or failure with a message, an
 * optional status and a flag for no answer.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The outcome of a forum login (LoginAction): the logged-in status, or the forum's message with its
 * status and whether no answer came at all (isTimeOut).
 */
public interface SsoCallback {
    void onSsoSuccess(ForumStatus forumStatus);

    void onSsoFailure(String errMsg, String status, boolean isTimeOut);
}
