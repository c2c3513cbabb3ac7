/*
 * Holds a fixed table of relative route strings, one per public static field, all filled in by the
 * static initializer when the class first loads. Each route is a bare name with no leading slash.
 * Nested routes join segments with a slash, so thread/write sits under thread and pm/view under
 * pm. The fields are not final, so readers see whatever value was last assigned to them.
 */
package com.syledor.tapatalkpro.util;

public final class LinkPaths {
    /**
     * Any outside access to a field first runs the static block, so reads from other classes never
     * see null unless something assigns null later.
     */
    public static String accountPath;
    public static String blogListPath;
    public static String blogPath;
    public static String clickTrendingTopicPath;
    public static String clickUnreadNotificationPath;
    public static String conversationPath;
    public static String conversationViewPath;
    public static String conversationWritePath;
    public static String feedPath;
    public static String forumsPath;
    public static String getTrendingTopicPath;
    public static String getUnreadNotificationPath;
    public static String homeBlogPath;
    public static String homeForumBrowsePath;
    public static String homeParticipatedPath;
    public static String homePath;
    public static String homeSubscribedPath;
    public static String homeTimelinePath;
    public static String homeTrendingPath;
    public static String homeUnreadPath;
    public static String imagePickerPath;
    public static String launchPath;
    public static String loginPath;
    public static String moderationPath;
    public static String notificationPath;
    public static String peoplePath;
    public static String pmInboxPath;
    public static String pmSentItemsPath;
    public static String pmViewPath;
    public static String pmWritePath;
    public static String prefixPath;
    public static String profilePath;
    public static String searchFilterPath;
    public static String searchPath;
    public static String searchPostPath;
    public static String searchTopicPath;
    public static String shortcutPath;
    public static String subforumShortcutPath;
    public static String tapatalkPath;
    public static String threadPath;
    public static String threadWritePath;

    static {
        launchPath = "launch";
        feedPath = "feed";
        accountPath = "account";
        notificationPath = "notification";
        shortcutPath = "shortcut";
        subforumShortcutPath = "subforum_shortcut";
        tapatalkPath = "tapatalk";
        loginPath = "login";
        homePath = "home";
        // Home sub-routes each repeat the home/ prefix rather than being built from homePath, so
        // changing homePath alone leaves these unchanged.
        homeTrendingPath = "home/trending";
        homeTimelinePath = "home/timeline";
        homeUnreadPath = "home/unread";
        homeSubscribedPath = "home/subscribed";
        homeParticipatedPath = "home/participated";
        homeForumBrowsePath = "home/forumbrowse";
        // Unlike every other value here, the segment after home/ is upper case; String.equals is
        // case-sensitive, so matches must use this exact spelling.
        homeBlogPath = "home/BLOG";
        forumsPath = "forums";
        threadPath = "thread";
        threadWritePath = "thread/write";
        prefixPath = "prefix";
        imagePickerPath = "imagePicker";
        conversationPath = "conversation";
        conversationWritePath = "conversation/write";
        conversationViewPath = "conversation/view";
        // Private-message routes share the pm/ root; sent-items joins its words with a hyphen,
        // while the flat routes at the end use underscores.
        pmInboxPath = "pm/inbox";
        pmSentItemsPath = "pm/sent-items";
        pmWritePath = "pm/write";
        pmViewPath = "pm/view";
        searchPath = "search";
        searchTopicPath = "search/topic";
        searchPostPath = "search/post";
        searchFilterPath = "searchFilter";
        blogListPath = "blogList";
        blogPath = "blog";
        peoplePath = "people";
        profilePath = "profile";
        moderationPath = "moderation";
        // These four are single flat tokens, with no slash-joined segments.
        getUnreadNotificationPath = "get_unreadnotification";
        getTrendingTopicPath = "get_trendingtopic";
        clickUnreadNotificationPath = "click_unreadnotification";
        clickTrendingTopicPath = "click_trendingtopic";
    }
}
