/*
 * Holder for one reply under a feed card. Every field except userFollowed has only a getter, so
 * the class gives no way to change them after creation, and only the follow state can be updated
 * in place.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One of the latest replies shown under a feed card: the post, its author (forum user id and name,
 * app account id, display name and icon) and whether the author can be, or is, followed.
 */
public class TopicReplyInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String postId;
    private String shortContent;
    private String userId;
    private String userName;
    private String userIconUrl;
    private String displayName;
    private String dispalyIcon;
    /**
     * Defaults to 0 when never filled.
     */
    private int auId;
    private boolean userCanFollow;
    private boolean userFollowed;

    public String getPostId() { return postId; }
    public String getShortContent() { return shortContent; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserIconUrl() { return userIconUrl; }
    /** The app account's name when the author has one, else the forum name. */
    public String getDisplayName() { return displayName; }
    public String getDispalyIcon() { return dispalyIcon; }
    public int getAuId() { return auId; }
    public boolean isUserCanFollow() { return userCanFollow; }
    public boolean isUserFollowed() { return userFollowed; }
    /**
     * The only setter, so a follow or unfollow can be shown on the card without rebuilding the
     * bean.
     */
    public void setUserFollowed(boolean userFollowed) { this.userFollowed = userFollowed; }
}
