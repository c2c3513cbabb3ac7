/*
 * Receives performLogin's outcome: the forum on success, or the error, transaction ID and captcha
 * flag on failure.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface LoginResultCallback {
    void onResult(boolean success, ForumStatus forumStatus, String errMsg, String transactionId, boolean isCaptcha);
}
