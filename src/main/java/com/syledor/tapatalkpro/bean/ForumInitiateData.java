/*
 * An immutable bundle of what opening a forum reports: the unread notification count, whether the
 * forum invites to group chat, the chat room and the user's chat status. All four values are set
 * once in the constructor and only read afterwards. The chat objects are held as passed, not
 * copied, so they are null whenever the caller passed null.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

/**
 * What the web service tells when a forum is opened: the user's unread notifications, whether the
 * forum invites to its group chat, the chat room and the user's standing in it.
 */
public class ForumInitiateData {
    /**
     * All fields are final, so one instance describes a single forum opening.
     */
    private final int unreadNotificationCount;
    private final boolean ttInvite;
    private final ChatRoomListBean chatRoomListBean;
    private final ChatUserStatus chatUserStatus;

    public ForumInitiateData(int unreadNotificationCount, boolean ttInvite, ChatRoomListBean chatRoomListBean,
                             ChatUserStatus chatUserStatus) {
        this.unreadNotificationCount = unreadNotificationCount;
        this.ttInvite = ttInvite;
        this.chatRoomListBean = chatRoomListBean;
        this.chatUserStatus = chatUserStatus;
    }

    public int getUnreadNotificationCount() { return unreadNotificationCount; }
    public boolean isTtInvite() { return ttInvite; }
    public ChatRoomListBean getChatRoomListBean() { return chatRoomListBean; }
    public ChatUserStatus getChatUserStatus() { return chatUserStatus; }
}
