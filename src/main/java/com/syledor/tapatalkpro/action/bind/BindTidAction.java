/*
 * Binding check that always reports success at once: nothing to bind, binding not finished, no
 * error, and the given user name passed back. It keeps no state, and the constructor stores
 * nothing.
 */
package com.syledor.tapatalkpro.action.bind;

import android.app.Activity;

/**
 * Asks the app maker's account service whether a forum login (its e-mail and name) can be bound to
 * the user's app account. That service is not part of this build and the app account is always
 * signed out, so there is never an account to bind to: the check ends at once with nothing to bind.
 */
public final class BindTidAction {

    public BindTidAction(Activity activity) {
    }

    public void checkBindTid(String email, String userName, BindTidCallback callback) {
        // Calls back synchronously, before checkBindTid returns; the e-mail plays no part in the
        // result.
        callback.onBindChecked(true, false, null, userName);
    }
}
