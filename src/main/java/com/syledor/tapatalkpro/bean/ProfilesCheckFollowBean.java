/*
 * Reads one user's follow status from a web-service JSON object. Every field except the following
 * flag is fixed at construction. The optString and optBoolean calls from org.json mean that a
 * missing key never throws, giving an empty string or false instead.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The follow status of one forum user as the web service answers it: the forum user (uid,
 * username, display_name, avatar), the app account behind it (tid, target_au_id, vip_status),
 * whether the current user follows it (is_following) and whether its forum profile may be opened
 * (forum_profile_enable).
 */
public class ProfilesCheckFollowBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uid;
    private final String username;
    private final String display_name;
    private final String avatar;
    private final boolean tid;
    private final String target_au_id;
    private final String vip_status;
    private final boolean forumProfileEnable;
    private boolean is_following;

    /**
     * Missing keys give "" for strings and false for flags, so a sparse answer still builds a bean
     * with no nulls in its string fields.
     */
    public ProfilesCheckFollowBean(JSONObject json) {
        uid = json.optString("uid");
        username = json.optString("username");
        display_name = json.optString("display_name");
        avatar = json.optString("avatar");
        // Read as a boolean even though the name looks like an id, so a non-boolean value here
        // reads as false.
        tid = json.optBoolean("tid");
        target_au_id = json.optString("target_au_id");
        vip_status = json.optString("vip_status");
        forumProfileEnable = json.optBoolean("forum_profile_enable");
        is_following = json.optBoolean("is_following");
    }

    public String getUid() { return uid; }
    public String getUsername() { return username; }
    public String getDisplay_name() { return display_name; }
    public String getAvatar() { return avatar; }
    /** Whether the user has an app account. */
    public boolean isTid() { return tid; }
    public String getTarget_au_id() { return target_au_id; }
    public String getVipStatus() { return vip_status; }
    public boolean isForumProfileEnable() { return forumProfileEnable; }
    public boolean isIs_following() { return is_following; }
    /**
     * The only state that changes after construction, so the bean can follow a follow or unfollow
     * without being fetched again.
     */
    public void setIs_following(boolean is_following) { this.is_following = is_following; }
}
