package com.syledor.tapatalkpro.follow;

/**
 * What a FollowListActivity lists: likers of a post or a blog, or the followers and followings of
 * an app account (auid) or of a forum user (fid and uid).
 */
public enum FollowListType {
    LIKES_LIST, BLOG_LIKER_LIST, AUID_PROFILE_FOLLOWING, AUID_PROFILE_FOLLOWERS, FORUM_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS
}
