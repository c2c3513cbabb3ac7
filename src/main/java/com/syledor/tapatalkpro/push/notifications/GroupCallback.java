/*
 * Gives the grouped subscription notification a fixed id, the hash of "push_all", and lets
 * GroupNotification build its tap; it adds no actions.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationCallback;

/**
 * The one notification of the grouped subscription updates ("push_all"); the first update's own
 * notification (GROUPTYPE.EVERY) has the same id, so the group replaces it.
 */
final class GroupCallback implements NotificationCallback {
    /**
     * TopicPush also uses this key, both as the type of the record it saves and as the
     * notification key for EVERY, which is why the two notifications share an id.
     */
    static final String KEY = "push_all";

    private final GroupNotification notification;

    GroupCallback(GroupNotification notification) {
        this.notification = notification;
    }

    @Override
    public int getNotificationId() {
        return KEY.hashCode();
    }

    @Override
    public PendingIntent getContentIntent() {
        return GroupNotification.createViewPendingIntent(notification);
    }

    @Override
    public void addActions(NotificationCompat.Builder builder) {
    }
}
