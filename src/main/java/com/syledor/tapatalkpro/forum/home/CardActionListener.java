/*
 * Callbacks for a login card's two buttons, fired by CardLoginView.
 */
package com.syledor.tapatalkpro.forum.home;

/**
 * The actions of a login card: its login button and its close button.
 */
public interface CardActionListener {
    void onLoginClick();

    void onCloseClick();
}
