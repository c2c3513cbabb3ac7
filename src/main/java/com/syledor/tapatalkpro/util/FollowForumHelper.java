/*
 * Follows or unfollows a forum and keeps the icon, local forum list, server state, SSO session and
 * tracking in step. Each entry point stores the target in the shared forum field, reads the
 * current state into followed, then calls followForum or unfollowForum. Because these are fields,
 * a helper acts only on the last forum it was given. FollowClickListener and ForumSearchCallback
 * use the package-private fields and methods directly.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumFollowTask;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.action.follow.FollowForumAction;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.sso.SsoManager;

import java.util.HashMap;

public final class FollowForumHelper {

    Activity activity;
    TapatalkForum forum;
    /** The state a click leads to: true when the forum was not followed before it. */
    boolean followed;
    private boolean autoSso;
    /**
     * May stay null, in which case follow and unfollow skip the icon change.
     */
    private ImageView followIcon;
    private int unfollowedIconRes;
    private int followedIconRes;

    /**
     * trackFollowClick needs both source and action non-empty, so setTrackingSource alone does not
     * enable it; toggleFollow uses the source either way.
     */
    private String trackingSource = "";
    private String trackingAction = "";
    private String cardType = "";
    private int cardPosition = 0;

    public FollowForumHelper(Activity activity, boolean autoSso) {
        this.activity = activity;
        // auto SSO stays off whatever the argument says
        this.autoSso = false;
        this.unfollowedIconRes = R.drawable.search_follow;
        this.followedIconRes = R.drawable.search_following;
    }

    public final void setTrackingSource(String source) {
        trackingSource = source;
    }

    public final void setTrackingInfo(@NonNull String source, String action, @Nullable String cardType, int cardPosition) {
        this.trackingSource = source;
        this.trackingAction =  action;
        this.cardType = cardType;
        this.cardPosition = cardPosition;
    }

    public final void setFollowIcons(int unfollowedRes, int followedRes) {

        // the arguments are ignored; the card view icons are always used
        unfollowedIconRes = R.drawable.cardview_followicon;
        followedIconRes = R.drawable.cardview_followedicon;
    }

    /**
     * Sets the icon first, then updates the local list and sends the follow request. For site
     * types other than 3, an SSO login starts when the follow status allows it and no account is
     * logged in. A forum list update event is posted last.
     */
    final void followForum() {

        final AccountManager accountManager =
                AccountManager.getInstance(activity);

        if (followIcon != null) {

            followIcon.setImageResource(followedIconRes);
        }

        ForumManager.addForum(activity, forum);

        FollowForumAction followForumAction = new FollowForumAction(activity);
        followForumAction.follow(forum);

        if (forum.getSiteType() != 3) {
            if (forum.getForumFollowStatus().shouldAutoSso(autoSso)
                    && !accountManager.isLogin()) {

                SsoManager.getInstance().login(activity, forum);
            }
            StringUtil.showMessage(activity, activity.getResources().getString(R.string.followed));
        } else {
            StringUtil.showMessage(activity, activity.getResources().getString(R.string.followed));
        }
        AppEvents.postUpdateForumList();
    }

    /**
     * Reverses followForum in order: icon, SSO sign-out, local removal, a server update with
     * follow false and no callback, then the same list event.
     */
    final void unfollowForum() {

        if (followIcon != null) {

            followIcon.setImageResource(unfollowedIconRes);
        }

        SsoManager.getInstance().signOut(forum);

        ForumManager.removeForum(activity, forum);

        ForumFollowTask followForumTask = new ForumFollowTask(activity);
        followForumTask.updateFollow(forum, false, null);

        AppEvents.postUpdateForumList();
    }

    /**
     * For site type 3 the options menu is rebuilt; otherwise only the item's icon changes, and a
     * null item is skipped. The state posted at the end is the new one, for example true after
     * following.
     */
    public final void followFromMenu(TapatalkForum tapatalkforum, MenuItem followItem) {

        this.forum = tapatalkforum;
        this.followed =
                ForumManager.isUnfollowed(activity, forum.getId().intValue());

        trackFollowClick();

        if (this.followed) {
                followForum();
            if (this.forum.getSiteType() == 3) {
                activity.invalidateOptionsMenu();
            } else {
                if (followItem != null) followItem.setIcon(R.drawable.menu_followed);
            }
        } else {
                unfollowForum();
                if (followItem != null) followItem.setIcon(R.drawable.menu_follow);
        }

        if (activity != null) {
            AppEvents.postForumProfileFollow(String.valueOf(tapatalkforum.getId()), followed);
        }
    }

    /**
     * Only follows are tracked. For the search-results source a second event adds the card type,
     * plus the position only when it is above zero, so the default 0 is left out.
     */
    final void trackFollowClick() {

        if (!StringUtil.isEmpty(trackingAction) && !StringUtil.isEmpty(trackingSource)) {

            if (followed) {

                TapatalkTracker.getInstance().trackAppsFlyer(trackingSource, trackingAction, TapatalkTracker.TrackerType.ALL);

                if ("Search Results View: Follow".equals(trackingSource)) {
                    HashMap<String,Object> extraInfo = new HashMap<>();
                    extraInfo.put("CardType", cardType);
                    if (cardPosition > 0) {
                        extraInfo.put("CardPosition", cardPosition);
                    }
                    TapatalkTracker.getInstance().trackAppsFlyer(trackingSource, extraInfo, TapatalkTracker.TrackerType.ALL);
                }
            }
        }
    }

    /**
     * Keeps the image view so that follow and unfollow update it.
     */
    public final void followFromButton(TapatalkForum tapatalkforum, ImageView followImageView) {

        followIcon = followImageView;
        forum = tapatalkforum;
        followed =
                ForumManager.isUnfollowed(activity, forum.getId().intValue());

        trackFollowClick();

        if (followed) {
                followForum();
        } else {
                unfollowForum();
        }
    }

    /**
     * With a forum it toggles at once; with only an id it searches and toggles the first result in
     * the search callback; with neither it does nothing.
     */
    public final void followForumById(TapatalkForum tapatalkforum, String id) {

        if (tapatalkforum != null) {

            toggleFollow(tapatalkforum);

        } else if (!StringUtil.isEmpty(id)) {

            ForumListCallback forumCallback = new ForumSearchCallback(this);

            ForumSearchTask searchTask = new ForumSearchTask(activity);
            searchTask.search(id, forumCallback);
        }
    }

    /**
     * Tracks "Blog" for site type 3 and "Forum" otherwise, then reads the state; it does not call
     * trackFollowClick.
     */
    void toggleFollow(TapatalkForum tapatalkforum) {

        if (tapatalkforum.getSiteType() == 3) {

            TapatalkTracker.getInstance().trackAppsFlyer(trackingSource,
                    "Blog", TapatalkTracker.TrackerType.ALL);
        } else {

            TapatalkTracker.getInstance().trackAppsFlyer(trackingSource,
                    "Forum", TapatalkTracker.TrackerType.ALL);
        }
        forum = tapatalkforum;
        followed =
                ForumManager.isUnfollowed(activity, forum.getId().intValue());

        if (followed) {
            
            followForum();
        } else {
            
            unfollowForum();
        }
    }

    /**
     * The listener reads the helper's fields at click time, so a forum set on this helper later
     * replaces this one.
     */
    public final View.OnClickListener getFollowClickListener(TapatalkForum tapatalkforum,
                                                        ImageView followImageView) {

        forum = tapatalkforum;
        followIcon = followImageView;

        return new FollowClickListener(this);
    }
}
