/*
 * Receives the entered code and trust choice, or a cancel.
 */
package com.syledor.tapatalkpro.view;

public interface TwoFactorAuthCallback {
    void onConfirm(String token, boolean trustDevice);

    void onCancel();
}
