/*
 * Adapts a BlogNotification to NotificationCallback. The constructor writes the blog key onto the
 * notification, the id is that key's hash, and the tap and the extra actions are handed back to
 * BlogNotification.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationCallback;

/**
 * One notification per blog post; sets the notification's key, whose hash is its id in the shade
 * and the id the view and mute actions cancel.
 */
final class BlogCallback implements NotificationCallback {
    private final BlogNotification notification;

    BlogCallback(BlogNotification notification, String fid) {
        this.notification = notification;
        // For fid "7" and blogId 42 the key is "blog742", so the same post always maps to the same
        // id.
        notification.notificationKey = "blog" + fid + notification.blogId;
    }

    @Override
    public int getNotificationId() {
        return notification.notificationKey.hashCode();
    }

    @Override
    public PendingIntent getContentIntent() {
        return notification.createViewPendingIntent();
    }

    @Override
    public void addActions(NotificationCompat.Builder builder) {
        BlogNotification.addActions(notification, builder);
    }
}
