/*
 * Holds one user for list screens, combining the forum account with the app account behind it.
 * getTTUserNameOrUserName picks the name to show, and compareTo sorts on that name. Identity rests
 * on auid alone: equals and hashCode ignore every other field. clone makes a field-by-field copy,
 * which is complete here because every field is a primitive or an immutable String.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;

/**
 * A user in user lists (followers, likers, recipients, search): the forum account (fid/uid, names,
 * avatars) and the app account behind it (auid, app name and avatar). Two beans are equal when
 * their app account ids are; they sort by the name shown for them.
 */
public class UserBean implements Serializable, Comparable<UserBean>, Cloneable {
    private static final long serialVersionUID = 1L;

    private int auid;
    private int fid;
    private int uid;
    private String forumName;
    private String forumUsername;
    private String forumUserDisplayName;
    private String forumAvatarUrl;
    private String forumBackUpAvatar;
    private String tapaUsername;
    private String tapaAvatarUrl;
    private boolean tapaUser;
    private boolean vip;
    private int viewStatus;
    private boolean showInTapatalk;
    private boolean checked;
    private boolean isFollowing;
    private int isSendInviteEmail;

    /** The app account id, 0 for a forum user without one. */
    public int getAuid() { return auid; }
    public void setAuid(int auid) { this.auid = auid; }
    /** The forum (TapatalkForum id) of the forum account, 0 without one. */
    public int getFid() { return fid; }
    public void setFid(int fid) { this.fid = fid; }
    /** The user's id on that forum. */
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getForumName() { return forumName; }
    public void setForumName(String forumName) { this.forumName = forumName; }
    public String getForumUsername() { return forumUsername; }
    public void setForumUsername(String forumUsername) { this.forumUsername = forumUsername; }
    public String getForumUserDisplayName() { return forumUserDisplayName; }
    public void setForumUserDisplayName(String name) { this.forumUserDisplayName = name; }
    public String getForumAvatarUrl() { return forumAvatarUrl; }
    public void setForumAvatarUrl(String forumAvatarUrl) { this.forumAvatarUrl = forumAvatarUrl; }
    public String getForumBackUpAvatar() { return forumBackUpAvatar; }
    public void setForumBackUpAvatar(String forumBackUpAvatar) { this.forumBackUpAvatar = forumBackUpAvatar; }
    public String getTapaUsername() { return tapaUsername; }
    public void setTapaUsername(String tapaUsername) { this.tapaUsername = tapaUsername; }
    public String getTapaAvatarUrl() { return tapaAvatarUrl; }
    public void setTapaAvatarUrl(String tapaAvatarUrl) { this.tapaAvatarUrl = tapaAvatarUrl; }
    public boolean isTapaUser() { return tapaUser; }
    /**
     * tapaUser and vip are written through setIsTapaUser and setIsVip but read through isTapaUser
     * and isVip.
     */
    public void setIsTapaUser(boolean tapaUser) { this.tapaUser = tapaUser; }
    public boolean isVip() { return vip; }
    public void setIsVip(boolean vip) { this.vip = vip; }
    /** The app account's VIP level, 0 for none. */
    public int getViewStatus() { return viewStatus; }
    public void setViewStatus(int viewStatus) { this.viewStatus = viewStatus; }
    /** Whether the user is listed under the app account rather than the forum account. */
    public boolean isShowInTapatalk() { return showInTapatalk; }
    public void setShowInTapatalk(boolean showInTapatalk) { this.showInTapatalk = showInTapatalk; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean getIsFollowing() { return isFollowing; }
    public void setIsFollowing(boolean isFollowing) { this.isFollowing = isFollowing; }
    /** 1 once an invite e-mail went to the user. */
    public int getIsSendInviteEmail() { return isSendInviteEmail; }
    public void setIsSendInviteEmail(int isSendInviteEmail) { this.isSendInviteEmail = isSendInviteEmail; }

    /** The app account name of an app user, otherwise the forum user name. */
    public String getTTUserNameOrUserName() {
        // Both conditions must hold. With auid 12 and tapaUsername "amy" the result is "amy". With
        // auid 0, or an empty app name, it is forumUsername even when tapaUsername is set, and it
        // is null when forumUsername is null.
        return auid > 0 && !StringUtil.isEmpty(tapaUsername) ? tapaUsername : forumUsername;
    }

    @Override
    public int compareTo(UserBean other) {
        // String.valueOf turns a null name into the text "null", so a user without a name sorts as
        // "null" instead of throwing. The comparison ignores case, so "bob" and "Bob" compare as
        // 0.
        return String.valueOf(getTTUserNameOrUserName()).compareToIgnoreCase(String.valueOf(other.getTTUserNameOrUserName()));
    }

    @Override
    public UserBean clone() {
        try {
            // Object.clone copies each field; because Strings are immutable, the copy can be
            // changed through its setters without touching the original.
            return (UserBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it keeps clone free
            // of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only auid counts, so two forum accounts tied to the same app account are equal, and all
        // beans with auid 0 are equal to one another.
        return o instanceof UserBean && ((UserBean) o).auid == auid;
    }

    @Override
    public int hashCode() { return auid; }
}
