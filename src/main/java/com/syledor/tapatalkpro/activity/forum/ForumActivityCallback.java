package com.syledor.tapatalkpro.activity.forum;

/**
 * What a forum screen offers the login and the actions run on it: a progress indicator, the start
 * and end of a login, and a forum answer (code, response) handed over without a listener. Each
 * screen overrides what it shows.
 */
public interface ForumActivityCallback {
    default void showProgress() {
    }

    default void hideProgress() {
    }

    default void onLoginStart() {
    }

    default void onLoginEnd() {
    }

    default void onEngineResult(int code, Object response) {
    }
}
