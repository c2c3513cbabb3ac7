/*
 * Sends fire-and-forget requests about the user's interest tags: the feed show switch goes to the
 * feed tag URL, and unfollowing goes to the tag follow URL of SearchListActivity.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * The user's interest tags at the web services: whether a followed tag shows in the feed
 * (GET /v1/feed/tag?tag=&type=&show=) and unfollowing a tag.
 */
public class InterestTagAction {
    private static final String FEED_TAG_URL = "https://apis.app.example/v1/feed/tag";

    private final Activity activity;

    public InterestTagAction(Activity activity) {
        this.activity = activity;
    }

    /** encodedTag is already URL-encoded; show is 1 to show the tag's discussions in the feed, 0 not. */
    public void updateInterestTag(String encodedTag, int type, int show) {
        // encodedTag is appended unchanged, unlike unfollowTag, which encodes the tag itself.
        ActionSender.send(activity, FEED_TAG_URL + "?tag=" + encodedTag + "&type=" + type + "&show=" + show);
    }

    public void unfollowTag(String tag) {
        // follow=0 marks the tag as unfollowed.
        ActionSender.send(activity, SearchListActivity.TAG_FOLLOW_URL + "?tag=" + StringUtil.encode(tag) + "&follow=0");
    }
}
