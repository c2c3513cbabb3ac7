/*
 * Plain int constants in a class with a private constructor, so it is never instantiated. The
 * values travel as the notificationtab intent extra and are stored in preferences.
 */
package com.syledor.tapatalkpro.directory.notificationtab;

/**
 * The lists of the launcher's notifications tab, as the screens opened from a push remember which
 * one to return to (AppPrefs.notificationLastVisit).
 */
public final class NotificationTabType {
    /** The updates addressed to the user (likes, quotes, mentions, messages). */
    public static final int DEFAULT_TAB = 0;
    /** The updates of the user's subscriptions. */
    public static final int PUSH_TAB = 1;
    public static final int TYPE_LIKE = 2;
    public static final int TYPE_BLOG = 3;

    private NotificationTabType() {
    }
}
