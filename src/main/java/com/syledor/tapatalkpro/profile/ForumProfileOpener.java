/*
 * Keeps the values given at construction and, on open, builds a UserInfo from them for
 * ProfileOpener.
 */
package com.syledor.tapatalkpro.profile;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Opens the profile of a followed forum user whose forum profile may be shown: the app account
 * (auid) with the forum user's name.
 */
public final class ForumProfileOpener {
    private final Activity activity;
    private final String username;
    private final String auid;
    private final String displayName;

    public ForumProfileOpener(Activity activity, String username, String auid, String displayName) {
        this.activity = activity;
        this.username = username;
        this.auid = auid;
        this.displayName = displayName;
    }

    public void open() {
        UserInfo user = new UserInfo();
        // The display name is preferred and the user name is used when it is empty; auid is turned
        // into a number with StringUtil.toInt.
        user.initUserInfo(StringUtil.isEmpty(displayName) ? username : displayName, null, null, StringUtil.toInt(auid));
        ProfileOpener.openProfile(activity, user, null, null, "", false);
    }
}
