/*
 * Holds one cached message or conversation row. MessageDao fills it through the empty constructor
 * and setters; loaded data builds it with the full constructor. The key is never stored but
 * computed by getId from forumId, boxId and msgId.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity of MessageDao: one private message (with its box id) or one conversation (box id null)
 * of a forum, cached for the message lists. The key is built from forum, box and message id, so
 * loading the same page again replaces the rows.
 */
public class ConversationCacheItem implements Serializable {

    private String forumId;
    /**
     * Null for a conversation; getId then writes it as "null".
     */
    private String boxId;
    private String msgId;
    private String title;
    private String content;
    private String userName;
    private String iconUrl;
    /**
     * Stored by MessageDao as milliseconds.
     */
    private Date time;
    /**
     * A Boolean, so an unknown read state stays null in the table instead of becoming false.
     */
    private Boolean unread;

    /**
     * Used by MessageDao.readEntity, which fills the empty item through setters.
     */
    public ConversationCacheItem() {
    }

    public ConversationCacheItem(String forumId, String boxId, String msgId, String title, String content,
                                 String userName, String iconUrl, Date time, Boolean unread) {
        this.forumId = forumId;
        this.boxId = boxId;
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.userName = userName;
        this.iconUrl = iconUrl;
        this.time = time;
        this.unread = unread;
    }

    /** The row key: "forumId|boxId|msgId". */
    public String getId() {
        // Example: forum "12", box "inbox" and message "7" give "12|inbox|7"; a null box gives
        // "12|null|7". Changing any of the three fields changes the key.
        return forumId + "|" + boxId + "|" + msgId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Boolean getUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }
}
