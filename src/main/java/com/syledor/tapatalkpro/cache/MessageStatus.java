/*
 * Holds the cached read state of one message, identified by forum and message id. MessageStatusDao
 * fills it through the empty constructor and setters.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * Entity of MessageStatusDao: the read state of one message or conversation of a forum. The key
 * is "forumId|msgId".
 */
public class MessageStatus implements Serializable {

    private String forumId;
    private String msgId;
    /**
     * Null when the read state is unknown; stored as NULL.
     */
    private Boolean unread;

    public MessageStatus() {
    }

    public MessageStatus(String forumId, String msgId, Boolean unread) {
        this.forumId = forumId;
        this.msgId = msgId;
        this.unread = unread;
    }

    /**
     * Example: forum "12" and message "7" give "12|7"; no box is part of the key.
     */
    public String getId() {
        return forumId + "|" + msgId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Boolean getUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }
}
