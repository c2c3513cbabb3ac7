package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginManager;
import com.syledor.tapatalkpro.util.ProfileOpener;

/**
 * Pages the forum's left menu opens.
 */
public final class ForumActivityHelper {
    private ForumActivityHelper() {
    }

    /** The menu's people page: the member's own profile with the people followed; a guest logs in first. */
    public static void openMenuPage(Activity activity, ForumStatus forumStatus) {
        if (!forumStatus.isLogin()) {
            ForumLoginManager.getInstance(activity).startLogin(forumStatus);
            return;
        }
        UserInfo user = new UserInfo();
        user.initUserInfo(forumStatus.tapatalkForum.getDisplayNameOrUsername(), forumStatus.getUserId(),
                forumStatus.getAvatarUrl());
        ProfileOpener.openProfile(activity, user, forumStatus, null, "", false);
    }
}
