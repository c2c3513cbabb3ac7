/*
 * Logs a forum back in from its stored credentials. needsLogin tells whether that is both needed
 * and possible. startLogin runs LoginAction with those credentials and turns success into
 * onLoginSuccess and any failure into onLoginRequired.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Logs a forum in silently with the name and password stored on it (LoginAction).
 */
public final class ForumLoginAction {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public ForumLoginAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** The forum is not logged in and its stored name and password can do it. */
    public boolean needsLogin() {
        // All three must hold: not logged in, a stored user name, and a stored password.
        return !forumStatus.isLogin() && !StringUtil.isEmpty(forumStatus.tapatalkForum.getUserName())
                && forumStatus.tapatalkForum.hasPassword();
    }

    public void startLogin(final LoginCallback callback) {
        new LoginAction(activity, forumStatus).login(forumStatus.tapatalkForum.getUserName(),
                forumStatus.tapatalkForum.getPassword(), false, false, false, new SsoCallback() {
                    @Override
                    public void onSsoSuccess(ForumStatus status) {
                        // Passes on the status that LoginAction reports.
                        callback.onLoginSuccess(status);
                    }

                    @Override
                    public void onSsoFailure(String errMsg, String status, boolean isTimeOut) {
                        // Every failure, a timeout included, becomes onLoginRequired; the message
                        // and status are not passed on.
                        callback.onLoginRequired();
                    }
                }, null);
    }
}
