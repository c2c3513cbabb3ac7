/*
 * Operations the selection action mode needs from the message list: act on messages, find them by
 * position, refresh and redraw.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.PrivateMessage;

public interface PmListCallback {
    void delete(PrivateMessage message);

    void markUnread(int position);

    void replyTo(PrivateMessage message);

    void forward(PrivateMessage message);

    void viewMessage(PrivateMessage message);

    void refresh();

    PrivateMessage getMessage(int position);

    void notifyChanged();
}
