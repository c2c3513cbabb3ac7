/*
 * Receives whether the app account's e-mail was confirmed.
 */
package com.syledor.tapatalkpro.action;

public interface ConfirmEmailCallback {
    void onEmailConfirmed(boolean success);
}
