/*
 * Builds ProfilesActivity intents either from a forum user or from an app account id. The static
 * openProfile overloads do the work; an instance only keeps an activity, so the listeners from
 * getOpenProfileListener and getClickListener can call the forum-user overload later with the
 * values captured when they were made.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.UserInfo;

/**
 * Opens a user's profile (activity.forum.profile.ProfilesActivity). Extras: userInfo
 * (forum user), auid (app account id), forumStatus, forum, forumId, data_from, need_get_config (the
 * forum's status is still to be loaded, as from a feed card).
 */
public final class ProfileOpener {
    private final Activity activity;

    public ProfileOpener(Activity activity) {
        this.activity = activity;
    }

    private static Intent intent(Context context) {
        return new Intent(context, ProfilesActivity.class);
    }

    public static void openProfile(Activity activity, UserInfo user, ForumStatus forumStatus, TapatalkForum forum,
                                   String forumId, boolean needGetConfig) {
        // A missing forum is taken from forumStatus, so callers that have a loaded status may pass
        // null.
        if (forum == null && forumStatus != null) forum = forumStatus.tapatalkForum;
        // forumId falls back to the forum's id when empty: with forumId "" and a forum whose
        // getId() is 42, the extra is "42". If both are missing, forumId is passed as given.
        Intent intent = intent(activity).putExtra("userInfo", user).putExtra("forumStatus", forumStatus)
                .putExtra("forum", forum).putExtra("need_get_config", needGetConfig)
                .putExtra("forumId", StringUtil.isEmpty(forumId) && forum != null ? String.valueOf(forum.getId()) : forumId);
        activity.startActivity(intent);
    }

    /** The profile of an app account. */
    public static void openProfile(Context context, String auid, String dataFrom) {
        // Only auid and data_from are set; none of the forum extras are added.
        context.startActivity(intent(context).putExtra("auid", auid).putExtra("data_from", dataFrom));
    }

    public View.OnClickListener getOpenProfileListener(final UserInfo user, final ForumStatus forumStatus,
                                                       final TapatalkForum forum, final String forumId,
                                                       final boolean needGetConfig) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the references captured when the listener was made, not whatever the caller
                // holds at click time.
                openProfile(activity, user, forumStatus, forum, forumId, needGetConfig);
            }
        };
    }

    public View.OnClickListener getClickListener(TopicParameterList params, UserInfo user, ForumStatus forumStatus) {
        // The empty forumId makes the forum's id be used; with no ForumStatus, need_get_config is
        // true so the profile screen loads the forum's status itself.
        return getOpenProfileListener(user, forumStatus, params.getTapatalkForum(), "", forumStatus == null);
    }
}
