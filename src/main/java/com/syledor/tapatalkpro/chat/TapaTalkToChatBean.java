/*
 * Carries a chat partner's details between screens as a Serializable value. The six constructor
 * values are final once built, while the forum status can be attached later through its setter.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

/**
 * Whom a one-to-one chat started from a forum profile is with: the member's app-account id
 * (auId), name, avatar and the text shown as the chat's opening signature.
 */
public class TapaTalkToChatBean implements Serializable {
    /**
     * A fixed version id, so serialized instances keep reading back while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public final boolean forumProfileEnable;
    public final String avatar;
    public final String signature;
    public final String username;
    public final String auId;
    public final boolean isLogin;
    /**
     * The only mutable field. It stays null until setForumStatus is called, and it is serialized
     * along with the final fields.
     */
    private ForumStatus forumStatus;

    public TapaTalkToChatBean(boolean forumProfileEnable, String avatar, String signature, String username,
                              String auId, boolean isLogin) {
        this.forumProfileEnable = forumProfileEnable;
        this.avatar = avatar;
        this.signature = signature;
        this.username = username;
        this.auId = auId;
        this.isLogin = isLogin;
    }

    public ForumStatus getForumStatus() { return forumStatus; }
    public void setForumStatus(ForumStatus forumStatus) { this.forumStatus = forumStatus; }
}
