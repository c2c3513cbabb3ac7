/*
 * Bundles the per-card options a topic card reads when it is drawn: independent boolean flags for
 * the kind of list, the card's forum given both as an id and as an object, its position, and a
 * callback for refreshing the list. It is a plain mutable holder with no logic. Every flag starts
 * false, the position 0 and the references null, so a caller sets only what applies.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.NotifyDataSetChangedInterface;

/**
 * How a topic card is to be drawn and where it sits: the kind of list it is in, its forum and
 * position, and the adapter to refresh after a card action.
 */
public class TopicParameterList {
    /**
     * The card-kind flags are independent booleans; nothing here keeps them mutually exclusive, so
     * a caller may set several at once.
     */
    private boolean obSearchCard;
    private boolean searchTagCard;
    private boolean postSearchCard;
    private boolean profileCard;
    private boolean homeCard;
    private boolean subForumCard;
    private boolean homeSubscribeTab;
    private boolean homeUnreadTab;
    private boolean userFeedTopic;
    private boolean feedTopic;
    private boolean hasPhoto;
    private boolean followedForum;
    /** 1-based place of the card in its list. */
    private int cardPosition;
    /**
     * The forum id string and the TapatalkForum object are set separately, and nothing here keeps
     * them in step.
     */
    private String tapatalkForumId;
    private TapatalkForum tapatalkForum;
    /**
     * Null until set, so a reader must check it before calling it.
     */
    private NotifyDataSetChangedInterface notifyDataSetChangedInterface;

    public boolean isObSearchCard() { return obSearchCard; }
    /**
     * The setter is named setIsObSearchCard while the getter is isObSearchCard; both touch the
     * same field.
     */
    public void setIsObSearchCard(boolean obSearchCard) { this.obSearchCard = obSearchCard; }
    public boolean isSearchTagCard() { return searchTagCard; }
    public void setSearchTagCard(boolean searchTagCard) { this.searchTagCard = searchTagCard; }
    public boolean isPostSearchCard() { return postSearchCard; }
    public void setPostSearchCard(boolean postSearchCard) { this.postSearchCard = postSearchCard; }
    public boolean isProfileCard() { return profileCard; }
    public void setProfileCard(boolean profileCard) { this.profileCard = profileCard; }
    public boolean isHomeCard() { return homeCard; }
    public void setHomeCard(boolean homeCard) { this.homeCard = homeCard; }
    public boolean isSubForumCard() { return subForumCard; }
    public void setSubForumCard(boolean subForumCard) { this.subForumCard = subForumCard; }
    public boolean isHomeSubscribeTab() { return homeSubscribeTab; }
    public void setHomeSubscribeTab(boolean homeSubscribeTab) { this.homeSubscribeTab = homeSubscribeTab; }
    public boolean isHomeUnreadTab() { return homeUnreadTab; }
    public void setHomeUnreadTab(boolean homeUnreadTab) { this.homeUnreadTab = homeUnreadTab; }
    public boolean isUserFeedTopic() { return userFeedTopic; }
    public void setUserFeedTopic(boolean userFeedTopic) { this.userFeedTopic = userFeedTopic; }
    public boolean isFeedTopic() { return feedTopic; }
    public void setFeedTopic(boolean feedTopic) { this.feedTopic = feedTopic; }
    public boolean isHasPhoto() { return hasPhoto; }
    public void setHasPhoto(boolean hasPhoto) { this.hasPhoto = hasPhoto; }
    public boolean isFollowedForum() { return followedForum; }
    public void setFollowedForum(boolean followedForum) { this.followedForum = followedForum; }
    public int getCardPosition() { return cardPosition; }
    /**
     * No range check is made. The default 0 lies outside the 1-based range the field describes.
     */
    public void setCardPosition(int cardPosition) { this.cardPosition = cardPosition; }
    public String getTapatalkForumId() { return tapatalkForumId; }
    public void setTapatalkForumId(String tapatalkForumId) { this.tapatalkForumId = tapatalkForumId; }
    public TapatalkForum getTapatalkForum() { return tapatalkForum; }
    public void setTapatalkForum(TapatalkForum tapatalkForum) { this.tapatalkForum = tapatalkForum; }
    public NotifyDataSetChangedInterface getNotifyDataSetChangedInterface() { return notifyDataSetChangedInterface; }
    public void setNotifyDataSetChangedInterface(NotifyDataSetChangedInterface notifyDataSetChangedInterface) { this.notifyDataSetChangedInterface = notifyDataSetChangedInterface; }
}
