/*
 * Holds one conversation member, filled through setters. Every field stays null until it is set,
 * and the object is serialized together with the BaseItem state it extends.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A member of a conversation: user id, name and avatar.
 */
public class Participant extends BaseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    /**
     * Keeps the answer's snake-case key name, and its getter and setter use the same spelling.
     */
    private String icon_url;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
}
