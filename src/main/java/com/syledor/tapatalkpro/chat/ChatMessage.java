/*
 * Gives the chat list a read-only view of one message. The text fields start as empty strings
 * rather than null. The numbers start at 0, which means a plain-layout text message from a member
 * at timestamp 0. The type chooses which ChatViewHelper bind method draws the row.
 */
package com.syledor.tapatalkpro.chat;

/**
 * One message of a chat room as a list shows it. Message types: 0 text and 2 media in the plain
 * layout, 1 text and 3 media under the sender's name, 6 a notice. Roles: 0 member, 1 moderator,
 * other values admin. The timestamp is in ms.
 */
public final class ChatMessage {
    private int messageType;
    private String userId = "";
    private String userName = "";
    private String avatarUrl = "";
    private String content = "";
    private int userRole;
    private long timestamp;

    public int getMessageType() {
        return messageType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** The text, or the address of the media for media messages. */
    public String getContent() {
        return content;
    }

    public int getUserRole() {
        return userRole;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
