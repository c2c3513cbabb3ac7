/*
 * Models a forum together with the user's account on it. Most state is plain fields set by loaders
 * and read by screens. Some defaults are not zero: site type 1, counts 0, and the feed and push
 * switches on. Name helpers fall back between login and display name, and that choice decides
 * FollowStatus. The subscribed subforum and topic lists are changed in place, matching on ids.
 * openTapatalkForum hands this object to the home screen. Identity rests on the id alone, so a
 * forum whose id is not yet set equals nothing.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import android.content.Intent;

import com.syledor.tapatalkpro.cache.SubscribeTopic;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A forum the user follows or found in the directory: its address and look, the user's account on
 * it (user name, password as typed, display name and avatar from the last login) and the
 * subforums and topics subscribed there. Two forums are equal when their ids are.
 */
public class TapatalkForum extends ForumListItem {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a forum can exist before it has an id; equals and hashCode handle the null.
     */
    private Integer id;
    private String name;
    private String url;
    private String cmsUrl;
    private String iconUrl;
    private String description;
    private String ga;
    private String channel;
    /**
     * Starts as 1, a plain forum, until a loader says otherwise.
     */
    private int siteType = 1;
    private Integer totalThreads = 0;
    private Integer tapatalkUserCount = 0;
    private boolean deleted;
    private boolean unpublished;
    private boolean hasGroupChat;
    private boolean memberOnlyChat;
    /**
     * The feed and both push switches start on, so a new forum shows in the feed and gets pushes
     * until the user turns them off.
     */
    private boolean feed = true;
    private boolean globalPush = true;
    private boolean push = true;

    private String userId;
    private String userName;
    private String displayName;
    /**
     * Stored as typed, with no encoding applied in this class.
     */
    private String password;
    private String userIconUrl;

    private ArrayList<Subforum> subscribeSubForums = new ArrayList<Subforum>();
    private ArrayList<SubscribeTopic> localSubscribeTopics = new ArrayList<SubscribeTopic>();

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** The forum's address, the one its XML-RPC plug-in is reached under. */
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    /** The blog (CMS) address of a site with a blog. */
    public String getCms_url() { return cmsUrl; }
    public void setCms_url(String cmsUrl) { this.cmsUrl = cmsUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    /** The forum's own analytics id. */
    public String getGa() { return ga; }
    public void setGa(String ga) { this.ga = ga; }
    /** Where the user found the forum (for example "search"). */
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    /** 1 a forum, 2 a forum with a blog, 3 a blog only. */
    public int getSiteType() { return siteType; }
    public void setSiteType(int siteType) { this.siteType = siteType; }
    public Integer getTotalThreads() { return totalThreads; }
    public void setTotalThreads(Integer totalThreads) { this.totalThreads = totalThreads; }
    public Integer getTapatalkUserCount() { return tapatalkUserCount; }
    public void setTapatalkUserCount(Integer count) { this.tapatalkUserCount = count; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isUnpublished() { return unpublished; }
    public void setUnpublished(boolean unpublished) { this.unpublished = unpublished; }
    public boolean isHasGroupChat() { return hasGroupChat; }
    public void setHasGroupChat(boolean hasGroupChat) { this.hasGroupChat = hasGroupChat; }
    /** Whether the forum's group chat is open to its members only. */
    public boolean isMemberOlnyChat() { return memberOnlyChat; }
    public void setMemberOlnyChat(boolean memberOnlyChat) { this.memberOnlyChat = memberOnlyChat; }
    /** Whether the forum's discussions show in the user's feed. */
    public boolean isFeed() { return feed; }
    public void setFeed(boolean feed) { this.feed = feed; }
    /** Whether the forum follows the global push settings. */
    public boolean isGlobalPush() { return globalPush; }
    public void setGlobalPush(boolean globalPush) { this.globalPush = globalPush; }
    /** Whether pushes of this forum are wanted. */
    public boolean isPush() { return push; }
    public void setPush(boolean push) { this.push = push; }

    /** "scheme://host" of the forum address. */
    public String getHostUrl() {
        if (url == null)
            return null;
        int start = url.indexOf("://");
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        return end < 0 ? url : url.substring(0, end);
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /** The login name of the user's account on the forum. */
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /**
     * Lower-cases with the default locale.
     */
    public String getLowerUserName() { return userName == null ? null : userName.toLowerCase(); }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    /**
     * Prefers the login name and falls back to the display name when it is null or empty; the
     * method below has the opposite preference.
     */
    public String getUserNameOrDisplayName() { return StringUtil.isEmpty(userName) ? displayName : userName; }
    public String getDisplayNameOrUsername() { return StringUtil.isEmpty(displayName) ? userName : displayName; }
    /** The password as the user typed it. */
    public String getPassword() { return password; }
    public void setUnEncodePassword(String password) { this.password = password; }
    public boolean hasPassword() { return !StringUtil.isEmpty(password); }
    public String getUserIconUrl() { return userIconUrl; }
    public void setUserIconUrl(String userIconUrl) { this.userIconUrl = userIconUrl; }

    /** How following this forum goes: a forum without an account may sign in by SSO. */
    public FollowStatus getForumFollowStatus() {
        // NO_ACCOUNT only when both the login and display names are empty.
        return StringUtil.isEmpty(getUserNameOrDisplayName()) ? FollowStatus.NO_ACCOUNT : FollowStatus.HAS_ACCOUNT;
    }

    public enum FollowStatus {
        NO_ACCOUNT, HAS_ACCOUNT;

        /** True when SSO is asked for and the forum has no account yet. */
        public boolean shouldAutoSso(boolean autoSso) { return autoSso && this == NO_ACCOUNT; }
    }

    public ArrayList<Subforum> getSubscribeSubForums() { return subscribeSubForums; }
    public void setSubscribeSubForums(ArrayList<Subforum> subforums) { this.subscribeSubForums = subforums; }

    /**
     * Matches on subforum id alone, not on Subforum.equals, so the forum id of either side is
     * never compared.
     */
    public boolean isSubscribed(Subforum subforum) {
        for (Subforum sf : subscribeSubForums)
            if (sf.getSubforumId().equals(subforum.getSubforumId()))
                return true;
        return false;
    }

    public void addSubscribeSubForum(Subforum subforum) {
        // Keeps the list free of duplicate subforum ids.
        if (!isSubscribed(subforum))
            subscribeSubForums.add(subforum);
    }

    /**
     * Removes through the iterator, so every entry with that id goes without a
     * ConcurrentModificationException.
     */
    public void removeSubscribeSubForum(Subforum subforum) {
        for (Iterator<Subforum> it = subscribeSubForums.iterator(); it.hasNext(); )
            if (it.next().getSubforumId().equals(subforum.getSubforumId()))
                it.remove();
    }

    public ArrayList<SubscribeTopic> getLocalSubscribeTopics() { return localSubscribeTopics; }
    public void setLocalSubscribeTopics(ArrayList<SubscribeTopic> topics) { this.localSubscribeTopics = topics; }

    /**
     * Removes every stored topic with the given id, and does nothing when none matches.
     */
    public void unSubscribeTopic(String topicId) {
        for (Iterator<SubscribeTopic> it = localSubscribeTopics.iterator(); it.hasNext(); )
            if (it.next().getTopicId().equals(topicId))
                it.remove();
    }

    /** Opens the forum's home screen. */
    public void openTapatalkForum(Activity activity) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // Passes the whole forum as an extra, so the object must be serializable through
        // ForumListItem, along with its name and address for the home screen.
        intent.putExtra("forum", this);
        intent.putExtra("forumName", name);
        intent.putExtra("shortcutURL", url);
        activity.startActivity(intent);
    }

    @Override
    public boolean equals(Object o) {
        // A forum with a null id equals no other forum, and hashCode gives it 0.
        return o instanceof TapatalkForum && id != null && id.equals(((TapatalkForum) o).id);
    }

    @Override
    public int hashCode() { return id == null ? 0 : id.hashCode(); }
}
