/*
 * Answers every e-mail confirmation request with false, straight away.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

/**
 * Confirms the app account's e-mail with the maker's account service after a forum login. That
 * service is not part of this build and the app account is always signed out, so nothing gets
 * confirmed: the callback hears false at once, and a later login may try again.
 */
public final class ConfirmEmailAction {

    public ConfirmEmailAction(Activity activity) {
    }

    public void confirm(String email, ConfirmEmailCallback callback) {
        // The callback runs before confirm returns, so callers must not count on it arriving
        // later.
        callback.onEmailConfirmed(false);
    }
}
