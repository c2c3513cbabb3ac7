/*
 * Adapts a LikeThankNotification. The id is the hash of its actionType plus fid and did, and
 * LikeThankNotification builds the tap.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationCallback;

/**
 * One notification per post and kind (like or thank); a tap opens the post.
 */
final class LikeThankCallback implements NotificationCallback {
    private final LikeThankNotification notification;
    private final String key;

    LikeThankCallback(LikeThankNotification notification, String fid, String did) {
        this.notification = notification;
        // For actionType "like", fid "7" and did "42" the key is "like742", so a second like on
        // that post replaces the notification.
        this.key = notification.actionType + fid + did;
    }

    @Override
    public int getNotificationId() {
        return key.hashCode();
    }

    @Override
    public PendingIntent getContentIntent() {
        return LikeThankNotification.createViewPendingIntent(notification);
    }

    @Override
    public void addActions(NotificationCompat.Builder builder) {
    }
}
