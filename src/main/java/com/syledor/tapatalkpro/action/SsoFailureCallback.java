/*
 * Callback for a sign-in that must first send the user to a given URL.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * A sign-in that the forum sends elsewhere first (a page or topic to visit).
 */
public interface SsoFailureCallback {
    void onSsoRedirect(ForumStatus forumStatus, String url);
}
