/*
 * Mutable carrier naming the user whose profile is to be opened. initUserInfo fills the forum
 * fields in one call, and its four-argument form also sets the app account id, which has no setter
 * of its own.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * Whose profile to open: the forum user (name, id, avatar) and, when known, the app account id.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String userid;
    private String userAvatarUrl;
    private int auid;

    /**
     * Leaves auid as it was (0 on a fresh object), so calling this on a reused object keeps an
     * earlier auid.
     */
    public void initUserInfo(String username, String userid, String userAvatarUrl) {
        this.username = username;
        this.userid = userid;
        this.userAvatarUrl = userAvatarUrl;
    }

    /**
     * Delegates the three forum fields first, then sets auid, so both forms fill those fields the
     * same way.
     */
    public void initUserInfo(String username, String userid, String userAvatarUrl, int auid) {
        initUserInfo(username, userid, userAvatarUrl);
        this.auid = auid;
    }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUserAvatarUrl() { return userAvatarUrl; }
    public void setUserAvatarUrl(String userAvatarUrl) { this.userAvatarUrl = userAvatarUrl; }
    /**
     * Only the four-argument initUserInfo changes this value.
     */
    public int getAuid() { return auid; }
}
