/*
 * Outcome of an automatic forum login: logged in, or the user must log in manually.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The outcome of ForumLoginAction.startLogin: logged in, or the user has to log in himself.
 */
public interface LoginCallback {
    void onLoginSuccess(ForumStatus forumStatus);

    void onLoginRequired();
}
