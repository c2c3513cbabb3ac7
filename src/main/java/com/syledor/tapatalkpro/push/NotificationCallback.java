/*
 * Implemented for each kind of notification: NotificationTool.show reads the content intent and
 * the actions while building, and the id when posting, then reuses that id for the image update.
 */
package com.syledor.tapatalkpro.push;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

/**
 * What one notification shown by NotificationTool leads to: its id in the shade (a later
 * notification with the same id replaces it), what a tap opens, and its action buttons.
 */
public interface NotificationCallback {
    int getNotificationId();

    PendingIntent getContentIntent();

    void addActions(NotificationCompat.Builder builder);
}
