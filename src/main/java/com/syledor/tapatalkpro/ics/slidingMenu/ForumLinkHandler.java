package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.LinkUtil;

/**
 * Opens the page that a forum sign-in sends the user to before the login can finish.
 */
final class ForumLinkHandler {
    private ForumLinkHandler() {
    }

    static void handle(Activity activity, ForumStatus forumStatus, String url) {
        LinkUtil.openUrl(activity, url);
    }
}
