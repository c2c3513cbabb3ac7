/*
 * Drives an expandable search list in which each top-level group is a SearchResultGroup whose
 * numeric id picks its header layout, its title and, for most groups, the view type of its
 * children. Callers fill groups through the set and add methods, then pick a screen layout with
 * one of the show methods. Each show method rebuilds the ordered group list, refreshes the adapter
 * and expands every group. Two shared flags, ob-search mode and suppressed following, change which
 * child layouts are inflated, how follow icons behave and which groups appear. Header and row
 * clicks go to an ItemActionListener, and discussion cards get this adapter back as their refresh
 * callback.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.directory.card.DirectoryCardBinder;
import com.syledor.tapatalkpro.directory.card.DirectoryCardViewHolder;
import com.syledor.tapatalkpro.directory.card.RecommendForumViewHolder;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TopicCardBuilder;
import com.syledor.tapatalkpro.view.TopicCardHolder;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.NotifyDataSetChangedInterface;

import java.util.ArrayList;

/**
 * Group ids double as group view types. Groups 7 and 11 split their children into further types
 * (8, 9, 17 and 12, 13); every other group hands its own id down as the child view type.
 */
public final class DirectorySearchAdapter extends AbstractExpandableItemAdapter implements NotifyDataSetChangedInterface {
    /**
     * Receives row and header clicks; most handlers skip the call while this is null.
     */
    ItemActionListener listener;
    /**
     * Backing list for getForums and findForumById, created on first use and filled by addForums;
     * it is separate from the public forums list below.
     */
    private ArrayList<TapatalkForum> foundForums;
    /**
     * Forum ids as strings. A live forum whose id is listed gets no follow icon in the normal
     * forum row, and discussion cards for it are marked as followed.
     */
    private ArrayList<String> followedForumIds = new ArrayList<>();
    /**
     * Tags listed here get no follow icon in the normal interest row.
     */
    private ArrayList<InterestTag> selectedInterests = new ArrayList<>();
    private ArrayList<SearchResultGroup> groups = null;
    private String keyword = "";
    /**
     * Read by the title header to decide whether the More action shows; showDefaultGroups resets
     * all three to false.
     */
    private boolean showBlogsMore = false;
    private boolean showForumsMore = false;
    private boolean showInterestsMore = false;
    /**
     * While false, the default header branch hides every section title; showMoreGroups and
     * showDiscussionGroups clear it.
     */
    private boolean showSectionTitles = true;
    /**
     * Switches to the ob-search layouts: forum rows show counts instead of a follow area, follow
     * state comes from selectedForums and tags, and discussion clicks report the resolved forum
     * instead of the item.
     */
    private boolean obSearchMode = false;
    /**
     * When set, showDefaultGroups leaves out recent tags and following, and showSavedSearchGroups
     * leaves out saved searches; saved and recent items then bind with the interest layout.
     */
    private boolean suppressFollowing = false;
    /**
     * Only compared in getGroupTitle.
     */
    private String sourceTag = "";

    /**
     * Filled by addFoundForums and shown by the recommend-forums card (view type 17); tags and
     * selectedForums below hold the ob-search follow state.
     */
    public ArrayList<TapatalkForum> forums = new ArrayList<>();
    public ArrayList<InterestTag> tags = new ArrayList<>();
    public ArrayList<TapatalkForum> selectedForums = new ArrayList<>();
    public ArrayList<TapatalkForum> trendingForums = new ArrayList<>();
    public ArrayList<TapatalkForum> interestForums = new ArrayList<>();
    public ArrayList<TapatalkForum> discussionForums = new ArrayList<>();
    public ArrayList<TapatalkForum> blogForums = new ArrayList<>();


    /**
     * Each group is built with this adapter and a fixed id, and that id is what
     * getGroupItemViewType, getGroupId and getGroupTitle see.
     */
    private SearchResultGroup trendingInterestsGroup = new SearchResultGroup(this, 1);
    private SearchResultGroup trendingForumsGroup = new SearchResultGroup(this, 2);
    private SearchResultGroup trendingBlogsGroup = new SearchResultGroup(this, 3);

    private SearchResultGroup recentTagsGroup = new SearchResultGroup(this, 4);
    private SearchResultGroup savedSearchesGroup = new SearchResultGroup(this, 21);
    private SearchResultGroup forumsGroup = new SearchResultGroup(this, 5);
    private SearchResultGroup blogsGroup = new SearchResultGroup(this, 6);
    private SearchResultGroup exploreRecentGroup = new SearchResultGroup(this, 10);
    private SearchResultGroup followingGroup = new SearchResultGroup(this, 11);
    private SearchResultGroup discussionsGroup = new SearchResultGroup(this, 7);
    /**
     * Loading footer (id 14); its header is a spinner and it never has children.
     */
    private SearchResultGroup loadingGroup = new SearchResultGroup(this, 14);

    /**
     * These reuse ids 5, 6 and 1, so they bind, get titles and create holders exactly like the
     * forum, blog and interest groups.
     */
    private SearchResultGroup moreForumsGroup = new SearchResultGroup(this, 5);
    private SearchResultGroup moreBlogsGroup = new SearchResultGroup(this, 6);
    private SearchResultGroup moreInterestsGroup = new SearchResultGroup(this, 1);

    /**
     * Holds the mixed result rows (id 18); the see-more header (id 19) appears only while a
     * keyword is set and this group has ten or more items.
     */
    private SearchResultGroup forumsBlogsChatroomsGroup = new SearchResultGroup(this, 18);
    /**
     * Its id is what the see-more click reports to the listener.
     */
    SearchResultGroup seeMoreGroup = new SearchResultGroup(this, 19);
    private SearchResultGroup moreForumBlogChatroomGroup = new SearchResultGroup(this, 20);

    private Activity activity;
    private TopicCardBuilder topicCardBinder;
    private DirectoryCardBinder directoryCardBinder;
    /**
     * Expands groups after each layout change and receives the fine-grained removal notices from
     * removeInterest.
     */
    private RecyclerViewExpandableItemManager expandManager;

    /**
     * Both card binders are built once and shared by every card holder. Stable ids make getGroupId
     * and getChildId serve as item ids for the list.
     */
    public DirectorySearchAdapter(Activity activity, RecyclerViewExpandableItemManager expandableItemManager) {
        this.activity = activity;
        this.topicCardBinder = new TopicCardBuilder(this.activity);
        this.directoryCardBinder = new DirectoryCardBinder(this.activity);
        this.expandManager = expandableItemManager;
        setHasStableIds(true);
    }

    /**
     * Hides the icon when it is not interactable. Otherwise a deleted or unpublished forum shows
     * the theme's offline drawable regardless of isFollowed, and a live one shows following or
     * follow. Interest rows pass a null forum, so only the follow states apply to them.
     */
    private void updateFollowIcon(ImageView followIconImageView, boolean isFollowed, boolean interactable, TapatalkForum tapatalkForum) {
        if(!interactable) {
            followIconImageView.setVisibility(View.GONE);
        }
        else {
            followIconImageView.setVisibility(View.VISIBLE);
            if (tapatalkForum != null && (tapatalkForum.isDeleted() || tapatalkForum.isUnpublished())) {
                if (ThemeSettings.isLightTheme(activity)) {
                    followIconImageView.setImageResource(R.drawable.offline);
                } else {
                    followIconImageView.setImageResource(R.drawable.offline_dark);
                }
            } else {
                if (isFollowed) {
                    followIconImageView.setImageResource(R.drawable.search_following);
                } else {
                    followIconImageView.setImageResource(R.drawable.search_follow);
                }
            }
        }
    }

    /**
     * Shows and fills the view when visible; otherwise removes it from the layout without touching
     * its text.
     */
    private static void setOptionalText(TextView textView, String value, boolean visible) {
        if(!visible) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * Maps a group id to its header text. Group 7 shows the search keyword upper-cased, and ids
     * without a case, such as 18 or 20, get an empty string.
     */
    private String getGroupTitle(int groupId) {
        String title = "";
        switch (groupId) {
            case 1:
                title = activity.getString(R.string.trending_interests);
                break;
            case 2:
                title = activity.getString(R.string.trending_forums);
                break;
            case 3:
                title = activity.getString(R.string.trending_blogs);
                break;
            case 5:
                if("feedsetting_addmore_forums".equals(sourceTag)) {
                    title = activity.getString(R.string.forums);
                }
                else {
                    title = activity.getString(R.string.forums);
                }
                break;
            case 6:
                if("feedsetting_addmore_blogs".equals(sourceTag)) {
                    title = activity.getString(R.string.blogs);
                }
                else {
                    title = activity.getString(R.string.blogs);
                }
                break;
            case 7:
                title = keyword.toUpperCase();
                break;
            case 10:
                title = activity.getString(R.string.exploresearch_recent);
                break;
            case 11:
                title = activity.getString(R.string.following);
                break;
            case 21:
                title = activity.getString(R.string.save_search);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Throws for a position outside the current group list; getGroupId guards against that.
     */
    public final SearchResultGroup getGroup(int groupPosition) {
        return getGroups().get(groupPosition);
    }

    public final ArrayList<TapatalkForum> getForums() {
        if(foundForums == null) {
            foundForums = new ArrayList<>();
        }
        return foundForums;
    }

    /**
     * Removes the tag from saved searches and refreshes the whole list even when nothing was
     * removed.
     */
    public final void removeSavedInterest(InterestTag interestTag) {
        if(savedSearchesGroup.getItems().size() > 0) {
            savedSearchesGroup.getItems().remove(interestTag);
        }
        notifyDataSetChanged();
    }

    /**
     * Expects groupPosition to be where the recent-searches group sits. When the removal empties
     * the group, the whole group is dropped and reported as removed, so its header goes too.
     * Otherwise only the child row is reported, which lets the expand manager animate just that
     * row. Example: removing the only recent tag at group 0 removes group 0.
     */
    public final void removeInterest(InterestTag interestTag, int groupPosition, int childPosition) {
        if (exploreRecentGroup.getItems().contains(interestTag)) {
            exploreRecentGroup.getItems().remove(interestTag);
        }
        if (exploreRecentGroup.getItems().size() == 0) {
            if (getGroups().size() > groupPosition) {
                getGroups().remove(groupPosition);
                expandManager.notifyGroupItemRemoved(groupPosition);
            }
        } else {
            expandManager.notifyChildItemRemoved(groupPosition, childPosition);
        }
    }

    public final void setListener(ItemActionListener itemActionListener) {
        listener = itemActionListener;
    }

    @Override
    public final void onSelectionChanged(Object selectedItem) {

    }

    /**
     * Used as the discussion header title. A non-empty keyword also caps the mixed results at ten
     * and enables see-more.
     */
    public final void setKeyword(String searchKeyword) {
        keyword = searchKeyword;
    }

    /**
     * Appends a page of items to the matching "more" group and adds that group at the end of the
     * list if it is absent. Any category other than the three named ones goes to the blogs group.
     */
    public final void addMoreItems(String category, ArrayList items) {
        if("more_interests".equals(category)) {
            moreInterestsGroup.getItems().addAll(items);
            if(!getGroups().contains(moreInterestsGroup)) {
                getGroups().add(moreInterestsGroup);
            }
            notifyDataSetChanged();
        }
        else if("more_forums".equals(category)) {
            moreForumsGroup.getItems().addAll(items);
            if(!getGroups().contains(moreForumsGroup)) {
                getGroups().add(moreForumsGroup);
            }
            notifyDataSetChanged();
        }
        else if("more_forum_or_blog_or_chatroom".equals(category)) {
            moreForumBlogChatroomGroup.getItems().addAll(items);
            if(!getGroups().contains(moreForumBlogChatroomGroup)) {
                getGroups().add(moreForumBlogChatroomGroup);
            }
            notifyDataSetChanged();
        }
        else {
            moreBlogsGroup.getItems().addAll(items);
            if(!getGroups().contains(moreBlogsGroup)) {
                getGroups().add(moreBlogsGroup);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null input is ignored; duplicates are kept, since items are appended as they come.
     */
    public final void addForums(ArrayList<TapatalkForum> tapatalkForums) {
        if(tapatalkForums == null) return;
        getForums().addAll(tapatalkForums);
    }

    public final void setSuppressFollowing(boolean value) {
        suppressFollowing = value;
    }

    /**
     * Replaces the list with the chosen more-group plus a loading footer (none for interests) and
     * hides section titles. Example: "more_forums" yields [forums 5, loading 14], and both are
     * then expanded.
     */
    public final void showMoreGroups(String category) {
        getGroups().clear();
        showSectionTitles = false;
        if("more_interests".equals(category)) {
            getGroups().add(moreInterestsGroup);
        }
        else if("more_forums".equals(category)) {
            getGroups().add(moreForumsGroup);
            getGroups().add(loadingGroup);
        }
        else if("more_forum_or_blog_or_chatroom".equals(category)) {
            getGroups().add(moreForumBlogChatroomGroup);
            getGroups().add(loadingGroup);
        }
        else {
            getGroups().add(moreBlogsGroup);
            getGroups().add(loadingGroup);
        }
        notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Null or empty input leaves the list unchanged. These forums feed the recommend-forums card,
     * not findForumById.
     */
    public final void addFoundForums(ArrayList<TapatalkForum> tapatalkForums) {
        if(tapatalkForums != null && tapatalkForums.size() > 0) {
            forums.addAll(tapatalkForums);
        }
    }

    public final void enableObSearchMode(boolean enable) {
        obSearchMode = enable;
    }

    /**
     * Asks ForumManager first and only searches the local found-forums list when that returns
     * null, matching by the id's string form. Example: id "42" unknown to ForumManager but held
     * locally as 42 returns the local entry; if neither has it, the result is null.
     */
    public final TapatalkForum findForumById(String forumId) {
        TapatalkForum tapatalkForum = ForumManager.getForumById(activity, forumId);
        if(tapatalkForum == null) {
            if(getForums().size() == 0) {
                return null;
            }
            for (TapatalkForum forum : getForums()) {
                if(String.valueOf(forum.getId()).equals(forumId)) {
                    return forum;
                }
            }
        }
        return tapatalkForum;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes show on the next bind. Null is
     * replaced by an empty list.
     */
    public final void setFollowedForumIds(ArrayList<String> fids) {
        followedForumIds = fids == null ? new ArrayList<String>() : fids;
    }

    public final boolean isObSearchMode() {
        return obSearchMode;
    }

    /**
     * Created on first call, so callers never get null.
     */
    public final ArrayList<SearchResultGroup> getGroups() {
        if(groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    /**
     * Stored as given; a null is replaced by an empty list at bind time.
     */
    public final void setSelectedInterests(ArrayList<InterestTag> selectedInterests) {
        this.selectedInterests = selectedInterests;
    }

    /**
     * Does nothing when the list is already empty. Besides emptying the list, it clears the items
     * of the discussions, following, saved-search and mixed-result groups; recent tags, recent
     * searches and the more-groups keep theirs.
     */
    public final void clearGroups() {
        if(groups != null && groups.size() > 0) {
            groups.clear();
            discussionsGroup.getItems().clear();
            followingGroup.getItems().clear();
            savedSearchesGroup.getItems().clear();
            forumsBlogsChatroomsGroup.getItems().clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Clears first, so null or empty input leaves the recent group empty. The setters below
     * instead keep their old items on empty input.
     */
    public final void setRecentSearches(ArrayList recentSearches) {
        exploreRecentGroup.getItems().clear();
        if(recentSearches != null && recentSearches.size() > 0) {
            exploreRecentGroup.getItems().addAll(recentSearches);
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when the group was actually in the list.
     */
    public final void removeDiscussionsGroup() {
        if(getGroups().contains(discussionsGroup)) {
            getGroups().remove(discussionsGroup);
            notifyDataSetChanged();
        }
    }

    /**
     * Empty or null input keeps the previous items and skips the refresh.
     */
    public final void setFollowingItems(ArrayList followingItems) {
        if(followingItems != null && followingItems.size() > 0) {
            followingGroup.getItems().clear();
            followingGroup.getItems().addAll(followingItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the spinner footer (id 14) out of the list once loading ends.
     */
    public final void removeLoadingGroup() {
        if(getGroups().contains(loadingGroup)) {
            getGroups().remove(loadingGroup);
            notifyDataSetChanged();
        }
    }

    /**
     * Non-empty input replaces the recent tags; empty input keeps them.
     */
    public final void setRecentTags(ArrayList items) {
        if(items.size() > 0) {
            recentTagsGroup.getItems().clear();
            recentTagsGroup.getItems().addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Lets bound cards request a full refresh; the adapter is passed to them as their params'
     * callback.
     */
    @Override
    public final void onDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Children are the group's item count, except for the mixed results (18), which are capped at
     * ten in a normal keyword search. Loading (14), see-more (19) and any other id get none.
     * Example: 25 items, keyword "cats", not ob-search gives 10.
     */
    @Override
    public final int getChildCount(int groupPosition) {
        SearchResultGroup resultGroup = getGroup(groupPosition);
        switch (resultGroup.groupId) {
            case 1:
            case 4:
            case 10:
            case 21:
                if(resultGroup.getItems() != null) {
                    return resultGroup.getItems().size();
                }
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 20:
                if(resultGroup.getItems() != null) {
                    return resultGroup.getItems().size();
                }
                break;
            case 7:
                if(resultGroup.getItems() != null) {
                    return resultGroup.getItems().size();
                }
                break;
            case 11:
                if(resultGroup.getItems() != null) {
                    return resultGroup.getItems().size();
                }
                break;
            case 18:
                // a keyword search shows at most ten results here, the rest via "see more"
                if (!obSearchMode && !StringUtil.isEmpty(keyword)) {
                    if(resultGroup.getItems() != null) {
                        return resultGroup.getItems().size() > 10 ? 10 : resultGroup.getItems().size();
                    }
                    break;
                }
                return resultGroup.getItems().size();
            default:
                break;
        }
        return 0;
    }

    /**
     * Child ids are plain positions, so a child's id changes when rows above it move.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Following children bind as type 12 (forum row) when they are forums and as 13 (interest row)
     * otherwise. Discussion children are 9 for blog items, 17 for topics of feed type
     * "recommend_forums" and 8 for other topics; any other object there would fail the Topic cast.
     */
    @Override
    public final int getChildItemViewType(int groupPosition, int childPosition) {
        if (getGroup(groupPosition).groupId == 11) {
            return (getGroup(groupPosition).getItems().get(childPosition) instanceof TapatalkForum) ? 12 : 13;
        } else if (getGroup(groupPosition).groupId == 7) {
            Object object = getGroup(groupPosition).getItems().get(childPosition);
            return (object instanceof BlogListItem) ? 9 : ("recommend_forums".equals(((Topic) object).getFeedType()) ? 17 : 8);
        } else {
            return getGroup(groupPosition).groupId;
        }
    }

    @Override
    public final int getGroupCount() {
        return getGroups().size();
    }

    /**
     * Uses the group's id as its stable id; for a position out of range, the position itself is
     * returned instead of throwing.
     */
    @Override
    public final long getGroupId(int groupPosition) {
        long groupId;
        try {
            groupId = getGroup(groupPosition).groupId;
        }
        catch (Exception e) {
            groupId = groupPosition;
        }
        return groupId;
    }

    /**
     * The group id is also the header view type, so the create and bind switches below key on it.
     */
    @Override
    public final int getGroupItemViewType(int groupPosition) {
        return getGroup(groupPosition).groupId;
    }

    /**
     * Layout: saved searches (unless following is suppressed), mixed results and a loading footer,
     * all expanded after the refresh.
     */
    public final void showSavedSearchGroups() {
        getGroups().clear();
        if (!suppressFollowing) {
            getGroups().add(savedSearchesGroup);
        }
        getGroups().add(forumsBlogsChatroomsGroup);
        getGroups().add(loadingGroup);
        notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Replaces the saved searches only when given a non-empty list.
     */
    public final void setSavedSearches(ArrayList items) {
        if(items != null && items.size() > 0) {
            savedSearchesGroup.getItems().clear();
            savedSearchesGroup.getItems().addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Resets the More flags, clears the old layout, then builds the new one. In ob-search mode
     * that is just the mixed results. Otherwise it is saved searches, recent tags and following
     * (the last two unless suppressed), then mixed results, see-more and discussions. A loading
     * footer always goes last, and every group is expanded so children show without a tap.
     */
    public final void showDefaultGroups() {
        showBlogsMore = false;
        showForumsMore = false;
        showInterestsMore = false;
        clearGroups();
        if (obSearchMode) {
            getGroups().add(forumsBlogsChatroomsGroup);
        }
        else {
            getGroups().add(savedSearchesGroup);
            if (!suppressFollowing) {
                getGroups().add(recentTagsGroup);
                getGroups().add(followingGroup);
            }
            getGroups().add(forumsBlogsChatroomsGroup);
            getGroups().add(seeMoreGroup);
            getGroups().add(discussionsGroup);
        }
        getGroups().add(loadingGroup);
        notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Null or empty input returns early and keeps the current rows.
     */
    public final void setForumBlogChatroomItems(ArrayList items) {
        if(items == null || items.size() == 0) return;
        forumsBlogsChatroomsGroup.getItems().clear();
        forumsBlogsChatroomsGroup.getItems().addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Shows recent searches and following only, with no loading footer.
     */
    public final void showExploreGroups() {
        getGroups().clear();
        getGroups().add(exploreRecentGroup);
        getGroups().add(followingGroup);
        notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Appends a page of discussions and adds the group at the end if it is missing, so later pages
     * extend the same group.
     */
    public final void addDiscussions(ArrayList discussionItems) {
        discussionsGroup.getItems().addAll(discussionItems);
        if(!getGroups().contains(discussionsGroup)) {
            getGroups().add(discussionsGroup);
        }
        notifyDataSetChanged();
    }

    /**
     * Discussions only, with a loading footer and titles hidden.
     */
    public final void showDiscussionGroups() {
        getGroups().clear();
        showSectionTitles = false;
        getGroups().add(discussionsGroup);
        getGroups().add(loadingGroup);
        notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Binds by view type as a search item, interest row, forum row, recommend card or discussion
     * card. Each click handler captures the positions and item from this bind, so it refers to the
     * data as it stood at bind time.
     */
    @Override
    public final void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, final int groupPosition, final int childPosition, int viewType) {
        switch (viewType) {
            case 4:
            case 10:
            case 21:
                // Same condition as onCreateChildViewHolder uses, so the holder cast below matches
                // the layout made for it.
                if(!obSearchMode && !suppressFollowing) {
                    SearchItemViewHolder searchItemHolder = (SearchItemViewHolder) viewHolder;
                    ArrayList exploreItems = getGroup(groupPosition).getItems();
                    if(exploreItems == null || exploreItems.size() == 0) {
                        break;
                    }
                    // Items in these groups must be InterestTag.
                    final InterestTag interest = (InterestTag) exploreItems.get(childPosition);
                    if(interest != null) {
                        searchItemHolder.nameText.setText(interest.getTagDisplay());
                        searchItemHolder.arrowIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
                        // Recent searches (10) get a history icon; saved searches and recent tags
                        // get the search icon.
                        if (10 == viewType) {
                            searchItemHolder.iconImage.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.icon_history, R.drawable.icon_history_dark));
                        }
                        else {
                            searchItemHolder.iconImage.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.icon_ssearch, R.drawable.icon_ssearch_dark));
                        }
                        searchItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onObjectClickedAt(interest, viewType);
                                }
                            }
                        });

                        searchItemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (listener != null) {
                                    listener.onItemLongClicked(groupPosition, childPosition);
                                }
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    }
                    break;
                }
                // in ob-search mode or with following suppressed these use the interest layout below
            case 1:
            case 13: {
                InterestViewHolder interestHolder = (InterestViewHolder) viewHolder;
                ArrayList interestItems = getGroup(groupPosition).getItems();
                if(interestItems == null || interestItems.size() == 0) {
                    break;
                }
                // Items must be InterestTag; types 4, 10 and 21 reach this case only in ob-search
                // mode or with following suppressed.
                final InterestTag tagItem = (InterestTag)interestItems.get(childPosition);
                if(tagItem != null) {
                    interestHolder.nameText.setText(tagItem.getTagDisplay());
                    if (StringUtil.isEmpty(tagItem.getImgUrl())) {
                        interestHolder.interestIcon.setImageResource(R.drawable.default_tag_icon);
                    }
                    else {
                        ImageLoader.loadImage(tagItem.getImgUrl(), interestHolder.interestIcon, R.drawable.default_tag_icon);
                    }
                    // In ob-search mode, follow state comes from the adapter's tags list and the
                    // follow area gets no handler.
                    if (obSearchMode) {
                        updateFollowIcon(interestHolder.followIcon, tags.contains(tagItem), true, null);
                    }
                    else {
                        // A tag counts as followed when InterestTagManager knows it. The icon is
                        // hidden for tags already in selectedInterests, which is created here if
                        // null.
                        updateFollowIcon(interestHolder.followIcon, (InterestTagManager.findTag(activity, tagItem.getTag()) != null), (selectedInterests == null ? selectedInterests = new ArrayList<>() : selectedInterests).contains(tagItem) ? false : true, null);
                        StringUtil.applyBackground(interestHolder.followArea, StringUtil.getItemBackground(activity));
                        interestHolder.followArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener != null) {
                                    listener.onObjectClicked(tagItem);
                                }
                            }
                        });
                    }
                    interestHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onObjectClickedAt(tagItem, viewType);
                            }
                        }
                    });
                }
                break;
            }
            case 2:
            case 3:
            case 5:
            case 6:
            case 12:
            case 18:
            case 20: {
                // Items in these groups, including forum children of following, must be
                // TapatalkForum.
                final ForumViewHolder forumViewHolder = (ForumViewHolder) viewHolder;
                ArrayList forumData = getGroup(groupPosition).getItems();
                if(forumData == null || forumData.size() == 0) {
                    break;
                }
                // Holders are recycled, so all four badges are hidden before the ones for this
                // forum are turned back on.
                forumViewHolder.recommendIcon.setVisibility(View.GONE);
                forumViewHolder.forumIconView.setVisibility(View.GONE);
                forumViewHolder.blogIconView.setVisibility(View.GONE);
                forumViewHolder.chatroomIconView.setVisibility(View.GONE);
                final TapatalkForum forum = (TapatalkForum) forumData.get(childPosition);
                forumViewHolder.nameText.setText(forum.getName());
                forumViewHolder.descText.setText(forum.getDescription());
                if (obSearchMode) {
                    updateFollowIcon(forumViewHolder.followIcon, selectedForums.contains(forum), true, forum);
                }
                else {
                    // Example: a live forum whose id is in followedForumIds gets no icon. If it is
                    // deleted, the offline icon still shows, and taps on it are ignored below.
                    updateFollowIcon(forumViewHolder.followIcon, ForumManager.isFollowedForum(activity, forum.getId().intValue()), !(followedForumIds == null ? followedForumIds = new ArrayList<>() : followedForumIds).contains(String.valueOf(forum.getId())) || forum.isDeleted() || forum.isUnpublished(), forum);
                    forumViewHolder.followArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!forum.isUnpublished() && !forum.isDeleted() && listener != null) {
                                listener.onForumFollowClicked(forum, forumViewHolder.followIcon, childPosition, viewType);
                            }
                        }
                    });
                }
                int defaultIcon = ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
                ImageLoader.loadImage(forum.getIconUrl(), forumViewHolder.iconImage, defaultIcon);
                if (!forum.isDeleted() && !forum.isUnpublished()) {
                    if (ThemeSettings.isLightTheme(activity)) {
                        forumViewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.text_black));
                    } else {
                        forumViewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.text_white));
                    }
                }
                else {
                    forumViewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.text_gray_a0));
                }
                // Site type 1 shows the forum badge, 3 the blog badge, and 2 both.
                if (forum.getSiteType() == 1 || forum.getSiteType() == 2) {
                    forumViewHolder.forumIconView.setVisibility(View.VISIBLE);
                }
                if (forum.getSiteType() == 2 || forum.getSiteType() == 3) {
                    forumViewHolder.blogIconView.setVisibility(View.VISIBLE);
                }
                if (forum.isHasGroupChat()) {
                    forumViewHolder.chatroomIconView.setVisibility(View.VISIBLE);
                }
                if (!obSearchMode) {
                    StringUtil.applyBackground(forumViewHolder.followArea, StringUtil.getItemBackground(activity));
                }
                else {
                    // Example: 1200 threads and 0 followers shows only the topics count; both zero
                    // hides the line.
                    if (forum.getTotalThreads().intValue() == 0 && forum.getTapatalkUserCount().intValue() == 0) {
                        forumViewHolder.viewCountText.setVisibility(View.GONE);
                    }
                    else {
                        forumViewHolder.viewCountText.setVisibility(View.VISIBLE);
                        String modifyCountsString = forum.getTotalThreads().intValue() > 0 ? (forum.getTapatalkUserCount().intValue() > 0 ?
                                StringUtil.formatCount(forum.getTotalThreads().intValue()) + " " + activity.getString(R.string.topics).toLowerCase() + " " + "\u00b7" + " " +
                                        StringUtil.formatCount(forum.getTapatalkUserCount().intValue()) + " " + activity.getString(R.string.followers).toLowerCase()
                                : StringUtil.formatCount(forum.getTotalThreads().intValue()) + " " + activity.getString(R.string.topics).toLowerCase())
                                : StringUtil.formatCount(forum.getTapatalkUserCount().intValue()) + " " + activity.getString(R.string.followers).toLowerCase();
                        forumViewHolder.viewCountText.setText(modifyCountsString);
                    }
                    forumViewHolder.recommendIcon.setVisibility(View.GONE);
                }
                forumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onObjectClickedAt(forum, viewType);
                        }
                    }
                });
                break;
            }
            case 17: {
                RecommendForumViewHolder recommendForumViewHolder = (RecommendForumViewHolder) viewHolder;
                // The card is built from the public forums list, not from this row's group item.
                new DirectoryCardBinder(activity).bindRecommendForums(recommendForumViewHolder, forums, null, false, false);
                break;
            }
            case 8:
            case 9: {
                ArrayList discussionItems = getGroup(groupPosition).getItems();
                if(discussionItems == null || discussionItems.size() == 0) {
                    break;
                }
                final Object targetObject = discussionItems.get(childPosition);
                TopicParameterList params = new TopicParameterList();

                // The card kind follows the mode: an ob-search card or a search-tag card.
                if (obSearchMode) {
                    params.setIsObSearchCard(true);
                }
                else {
                    params.setSearchTagCard(true);
                }

                params.setUserFeedTopic(true);
                params.setFeedTopic(true);
                params.setNotifyDataSetChangedInterface(this);
                // Card positions are one-based.
                params.setCardPosition(childPosition + 1);
                params.setIsObSearchCard(obSearchMode);
                final TapatalkForum forumTopic;
                if (targetObject instanceof Topic) {
                    final Topic topic = (Topic) targetObject;
                    if(topic == null) { break; }

                    params.setTapatalkForumId(topic.getTapatalkForumId());
                    params.setHasPhoto(!StringUtil.isEmpty(topic.getTopicImgUrl()));
                    // May be null when neither ForumManager nor the local list knows the forum;
                    // the click below then reports null in ob-search mode.
                    forumTopic = findForumById(topic.getTapatalkForumId());
                    params.setTapatalkForum(forumTopic);
                    // Forum ids are compared as strings against followedForumIds.
                    if(followedForumIds.contains(topic.getTapatalkForumId())) {
                        params.setFollowedForum(true);
                    }

                    topicCardBinder.bindSearchItem((TopicCardHolder) viewHolder,
                            topic,
                            params,
                            selectedForums,
                            listener);
                }
                else {
                    BlogListItem blogListItem = (BlogListItem) targetObject;
                    if(followedForumIds.contains(blogListItem.getTapatalkForumId())) {
                        params.setFollowedForum(true);
                    }
                    forumTopic = findForumById(blogListItem.getTapatalkForumId());
                    params.setTapatalkForum(forumTopic);
                    directoryCardBinder.bindBlogCard((DirectoryCardViewHolder) viewHolder,
                            blogListItem,
                            params,
                            selectedForums,
                            listener);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Ob-search reports the card's forum; normal search reports the topic
                            // or blog item itself.
                            if (isObSearchMode()) {
                                listener.onObjectClickedAt(forumTopic, viewType);
                            }
                            else {
                                listener.onObjectClickedAt(targetObject, viewType);
                            }
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Headers 4 (empty view) and 14 (spinner) need no binding. Mixed-result and more headers show
     * only when their group has items; an empty one gets zero size as well as GONE, so it takes no
     * space.
     */
    @Override
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int viewType) {
        SearchResultGroup resultGroup;
        if(viewHolder == null || viewType == 4 || viewType == 14) { return; }

        switch (viewType) {
            case 18:
            case 20:
                resultGroup = getGroup(groupPosition);
                if (resultGroup.getItems() != null && resultGroup.getItems().size() != 0) {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    viewHolder.itemView.setVisibility(View.GONE);
                }
                break;
            case 19:
                // The ten matches the cap in getChildCount, so see-more appears once the visible
                // results reach that cap.
                if(!StringUtil.isEmpty(keyword) && forumsBlogsChatroomsGroup.getItems() != null && forumsBlogsChatroomsGroup.getItems().size() >= 10) {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemSelected(seeMoreGroup.groupId);
                        }
                    });
                }
                else {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    viewHolder.itemView.setVisibility(View.GONE);
                }
                break;
            case 7:
                resultGroup = getGroup(groupPosition);
                TrendingViewHolder trendingViewHolder = (TrendingViewHolder) viewHolder;
                if (resultGroup.getItems() != null && resultGroup.getItems().size() != 0) {
                    trendingViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    trendingViewHolder.itemView.setVisibility(View.VISIBLE);
                }
                else {
                    trendingViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    trendingViewHolder.itemView.setVisibility(View.GONE);
                }
                // viewType is 7 here, so the title is the upper-cased keyword.
                trendingViewHolder.titleText.setText(getGroupTitle(viewType));
                break;
            default:
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                resultGroup = getGroup(groupPosition);
                // Empty groups keep their header, but its title layout is hidden.
                if(viewType != 4 && showSectionTitles) {
                    if(resultGroup != null && resultGroup.getItems().size() == 0) {
                        titleViewHolder.titleLayout.setVisibility(View.GONE);
                    }
                    else {
                        titleViewHolder.titleLayout.setVisibility(View.VISIBLE);
                        titleViewHolder.titleText.setText(getGroupTitle(viewType));

                        TextView actionText = titleViewHolder.actionText;
                        // More shows according to the flags for interests, forums and blogs, and
                        // Clear shows for recent searches; ob-search hides the action.
                        if(!obSearchMode) {
                            actionText.setVisibility(View.VISIBLE);
                            switch (viewType) {
                                case 1:
                                    setOptionalText(actionText, activity.getString(R.string.More), showInterestsMore);
                                    break;
                                case 2:
                                case 5:
                                    setOptionalText(actionText, activity.getString(R.string.More), showForumsMore);
                                    break;
                                case 3:
                                case 6:
                                    setOptionalText(actionText, activity.getString(R.string.More), showBlogsMore);
                                    break;
                                case 10:
                                    setOptionalText(actionText, activity.getString(R.string.clear), true);
                                    break;
                                default:
                                    actionText.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        else {
                            actionText.setVisibility(View.GONE);
                        }
                        titleViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener != null) {
                                    // Clear on recent searches is reported as a dismiss at 0;
                                    // other actions report the group id.
                                    if (10 == viewType) {
                                        listener.onItemDismissed(0);
                                    }
                                    else {
                                        listener.onItemSelected(viewType);
                                    }
                                }
                            }
                        });
                    }
                }
                else {
                    titleViewHolder.titleLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Returning false stops header taps from expanding or collapsing; the show methods expand
     * groups in code instead.
     */
    @Override
    public final boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder viewHolder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * Recent, saved and tag items use the search-item layout only in normal mode with following
     * shown, which the bind step relies on. Forum rows take the ob-search layout when that mode is
     * on at creation time. Topic and blog cards share one layout with different holders, and
     * unknown types get null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4:
            case 10:
            case 21:
                if(!obSearchMode && !suppressFollowing) {
                    return new SearchItemViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.searchlist_search_interestitem, parent, false));
                }
                // in ob-search mode or with following suppressed these use the interest layout below
            case 1:
            case 13:
                return new InterestViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.searchlist_trending_interestitem, parent, false));
            case 2:
            case 3:
            case 5:
            case 6:
            case 12:
            case 18:
            case 20:
                return new ForumViewHolder(this,
                        obSearchMode ?
                                LayoutInflater.from(activity).inflate(R.layout.obsearchlist_forumitem, parent, false) :
                                LayoutInflater.from(activity).inflate(R.layout.searchlist_forumitem, parent, false));
            case 8:
                View discussionView = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
                return new TopicCardHolder(topicCardBinder, discussionView);
            case 9:
                View blogView = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
                return new DirectoryCardViewHolder(directoryCardBinder, blogView);
            case 17:
                return new RecommendForumViewHolder(LayoutInflater.from(activity).inflate(R.layout.feed_recommendforum_cardview, parent, false));
            default:
                break;
        }
        return null;
    }


    /**
     * Id -1 yields no holder. Recent tags (4) get an empty view as header, and 14 the small
     * loading layout. Types 18 and 20 get a padded title whose flag is set in ob-search mode, for
     * type 20, or with following suppressed. Type 19 gets the see-more row, 7 the discussion
     * title, and all others the section title.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View headerView;
        if(viewType == -1) {
            return null;
        }
        else if (viewType == 4) {
            headerView = new View(activity);
            return new RecyclerView.ViewHolder(headerView) {};
        }
        else if (viewType == 14) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.small_loading, parent, false);
            return new RecyclerView.ViewHolder(headerView) {};
        }
        else if (viewType == 18 || viewType == 20) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.searchlist_forum_blog_chatroom_title, parent, false);
            return new PaddedViewHolder(this, headerView, obSearchMode || viewType == 20 || suppressFollowing);
        }
        else if (viewType == 19) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.searchlist_seemore, parent, false);
            return new RecyclerView.ViewHolder(headerView) {};
        }
        else if (viewType == 7) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.searchlist_trending_discusion_title, parent, false);
            return new TrendingViewHolder(this, headerView);
        }
        else {
            headerView = LayoutInflater.from(activity).inflate(R.layout.searchlist_sectiontitle_item, parent, false);
            return new TitleViewHolder(this, headerView);
        }
    }
}
