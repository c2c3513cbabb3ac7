/*
 * Runs the directory search on a recycler list whose DirectorySearchAdapter is rebuilt by every
 * call to search. An empty keyword shows recent searches, followed items and explore groups. A
 * keyword starts three independent requests (the first forum page, matching interest tags and the
 * first discussions page), which fill the adapter as they return. Each callback compares the
 * adapter it started with against the current one, so answers for a replaced search are dropped.
 * Scrolling to the end calls loadMore, which pages discussions, or forums once "see more" has
 * switched on moreMode; the loading flag keeps one page request running at a time.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.ics.search.TagSearchRequest;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The directory search. Without a keyword it lists the recent searches and what the user follows;
 * with one (extra queryKeyword, or typed) it lists the saved searches, the interest tags and followed
 * items matching it, the first ten matching forums, blogs and chat rooms (all of them a page at a
 * time under "see more") and the keyword's discussions, paged as the list scrolls. Opened from the
 * feed settings' "add more" (extra isfromaddmore) it leaves out the tags and following groups.
 * Recent and saved searches are kept with directory.search.InterestTagManager's cached lists.
 * The menu saves the search and opens the people search (SearchFollowUserActivity).
 */
public class SearchListActivity extends BaseActivity implements ItemActionListener {
    /**
     * Queried with the URL-encoded keyword; the tags array in the response data becomes the
     * interest tag group.
     */
    public static final String INTEREST_URL = "https://search.app.example/v1/search/interest";
    /**
     * Called by toggleInterest with the tag and follow set to 1 or 0; the response is not read.
     */
    public static final String TAG_FOLLOW_URL = "https://apis.app.example/v1/tag/follow";
    /**
     * Group key passed to showMoreGroups and addMoreItems for the "see more" list.
     */
    static final String MORE = "more_forum_or_blog_or_chatroom";
    /**
     * Upper bound on recentSearches; search trims the entries past it.
     */
    static final int MAX_RECENT = 10;

    EditText searchInput;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerViewExpandableItemManager manager;
    DirectorySearchAdapter adapter;
    String keyword = "";
    boolean fromAddMore;
    /**
     * True while the "see more" list is shown; loadMore then pages forums instead of discussions,
     * and back returns to the plain search.
     */
    boolean moreMode;
    /**
     * Set before a page request and cleared in its callback; loadMore does nothing while it is
     * true.
     */
    boolean loading;
    /**
     * Set once a discussions page comes back empty; no further discussion pages are requested
     * after that.
     */
    boolean discussionsEnd;
    /**
     * Set once a forum page holds fewer than PER_PAGE entries.
     */
    boolean moreEnd;
    /**
     * Next discussions page to request; starts at 1 and rises only after a non-empty page.
     */
    int page;
    /**
     * Last forum page already shown under "see more". The first search's page counts as 1, so
     * loadMore asks for morePage + 1.
     */
    int morePage;
    /**
     * First forum page from search, reused as the start of the "see more" list so it is not
     * fetched twice.
     */
    ArrayList<TapatalkForum> firstForums = new ArrayList<>();
    ArrayList<InterestTag> recentSearches;
    ArrayList<InterestTag> savedSearches;

    /**
     * Both keys derive from the interest tag cache path, so the recent and saved lists are stored
     * beside it under distinct suffixes.
     */
    static String recentKey(Context context) {
        return CacheStore.getInterestTagPath(context) + "_recent_searches";
    }

    static String savedKey(Context context) {
        return CacheStore.getInterestTagPath(context) + "_saved_searches";
    }

    /** Follows or unfollows the tag, here and on the web services; true when now followed. */
    public static boolean toggleInterest(Context context, InterestTag tag) {
        // The local list decides the direction: a tag not found is followed and a found one
        // unfollowed. The local list changes before the web call is sent.
        boolean follow = InterestTagManager.findTag(context, tag.getTag()) == null;
        if (follow) {
            InterestTagManager.addTag(context, tag);
        } else {
            InterestTagManager.removeTag(context, tag);
        }
        ActionSender.send(context, TAG_FOLLOW_URL + "?tag=" + StringUtil.encode(tag.getTag()) + "&follow=" + (follow ? 1 : 0));
        return follow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_layout);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fromAddMore = getIntent().getBooleanExtra("isfromaddmore", false);
        String query = getIntent().getStringExtra("queryKeyword");
        recentSearches = com.syledor.tapatalkpro.directory.search.InterestTagManager.loadCachedList(recentKey(this));
        savedSearches = com.syledor.tapatalkpro.directory.search.InterestTagManager.loadCachedList(savedKey(this));
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setText(query);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers the Enter key, which sends no search action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                StringUtil.hideSoftKeyboard(this, searchInput);
                search(searchInput.getText().toString());
                return true;
            }
            return false;
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        manager = new RecyclerViewExpandableItemManager(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Example: with 30 rows and the last visible row at index 29, 29 + 1 >= 30
                // triggers loadMore. This fires on every scroll event there, and loadMore's guards
                // stop the repeats.
                if (layoutManager.findLastVisibleItemPosition() + 1 >= layoutManager.getItemCount()) {
                    loadMore();
                }
            }
        });
        // A missing extra becomes "", which shows the lists for an empty keyword.
        search(query == null ? "" : query);
        manager.attachRecyclerView(recyclerView);
    }

    /** A new list for the keyword; a non-empty keyword becomes the latest recent search. */
    public void search(String text) {
        // Resets all paging state and builds a fresh adapter, so callbacks from earlier requests
        // see a different adapter and return.
        keyword = text.trim();
        moreMode = false;
        loading = false;
        discussionsEnd = false;
        moreEnd = false;
        page = 1;
        morePage = 1;
        firstForums = new ArrayList<>();
        adapter = new DirectorySearchAdapter(this, manager);
        adapter.setListener(this);
        adapter.setSuppressFollowing(fromAddMore);
        adapter.setKeyword(keyword);
        recyclerView.setAdapter(manager.createWrappedAdapter(adapter));
        if (keyword.isEmpty()) {
            adapter.setRecentSearches(recentSearches);
            adapter.setFollowingItems(getFollowing(""));
            adapter.showExploreGroups();
            invalidateOptionsMenu();
            return;
        }
        // Tag and display are both the keyword and there is no image; saved searches and the menu
        // check build the same shape.
        InterestTag searched = new InterestTag(keyword, keyword, null);
        // Drops an equal earlier entry before putting this one first, so repeating a search moves
        // it to the top instead of listing it twice.
        recentSearches.remove(searched);
        recentSearches.add(0, searched);
        // Example: adding an 11th entry makes the size 11, and index 10, the oldest, is removed.
        while (recentSearches.size() > MAX_RECENT) {
            recentSearches.remove(MAX_RECENT);
        }
        com.syledor.tapatalkpro.directory.search.InterestTagManager.saveCachedList(recentSearches, recentKey(this));
        adapter.setSavedSearches(savedSearches);
        adapter.setFollowingItems(getFollowing(keyword));
        adapter.showDefaultGroups();
        invalidateOptionsMenu();
        // Captured so each callback can tell whether a newer search has replaced this adapter.
        final DirectorySearchAdapter current = adapter;
        new ForumSearchTask(this).search(keyword, 1, (ArrayList<TapatalkForum> forums) -> {
            if (current == adapter) {
                firstForums = forums;
                // A short first page means "see more" has nothing further to load.
                moreEnd = forums.size() < ForumSearchTask.PER_PAGE;
                adapter.setForumBlogChatroomItems(forums);
            }
        });
        new HttpRequester(this).get(INTEREST_URL + "?keyword=" + StringUtil.encode(keyword), new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                ServerResponse response = ServerResponse.from(result);
                JSONObject data = response == null || !response.isSuccess() ? null : response.getData();
                JSONArray array = data == null ? null : data.optJSONArray("tags");
                ArrayList<InterestTag> tags = new ArrayList<>();
                // A missing or failed response leaves the array null, which gives an empty tag
                // list instead of an error.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject tag = array.optJSONObject(i);
                    tags.add(new InterestTag(tag.optString("tag"), tag.optString("display"), tag.optString("img")));
                }
                if (current == adapter) {
                    adapter.setRecentTags(tags);
                }
            }
        });
        // Discussions start at page 1, in parallel with the two requests above.
        loadDiscussions();
    }

    /** Followed forums, then followed tags, whose names contain the keyword (all for an empty one). */
    ArrayList<Object> getFollowing(String filter) {
        ArrayList<Object> items = new ArrayList<>();
        // The match is a case-insensitive substring test; the empty filter matches every name
        // because every string contains "".
        String lower = filter.toLowerCase();
        for (TapatalkForum forum : ForumManager.getFollowedForums(this)) {
            // String.valueOf turns a null name into text, so contains is never called on null.
            if (String.valueOf(forum.getName()).toLowerCase().contains(lower)) {
                items.add(forum);
            }
        }
        for (InterestTag tag : InterestTagManager.getTags(this)) {
            if (String.valueOf(tag.getTagDisplay()).toLowerCase().contains(lower)) {
                items.add(tag);
            }
        }
        return items;
    }

    void loadDiscussions() {
        // Set before the request so scrolling cannot start a second page in the meantime.
        loading = true;
        final DirectorySearchAdapter current = adapter;
        new TagSearchRequest(this).search(keyword, page, page == 1, true, TagSearchRequest.DEFAULT_MODE,
                (forums, secondaryForums, items, info, searchId) -> {
                    // A stale response leaves loading untouched; the new search has already reset
                    // it.
                    if (current != adapter) {
                        return;
                    }
                    loading = false;
                    adapter.addForums(forums);
                    adapter.addFoundForums(secondaryForums);
                    // An empty page ends the discussions; on page 1 the whole group is removed
                    // because there are none.
                    if (items.isEmpty()) {
                        if (page == 1) {
                            adapter.removeDiscussionsGroup();
                        }
                        adapter.removeLoadingGroup();
                        discussionsEnd = true;
                    } else {
                        adapter.addDiscussions(items);
                        // Advanced only after items arrive, so the next loadMore asks for the
                        // following page.
                        page++;
                    }
                });
    }

    /** The next page of the list shown: the "see more" forums, or the discussions. */
    void loadMore() {
        // No paging happens on the keyword-less screen or while a page is pending.
        if (loading || keyword.isEmpty()) {
            return;
        }
        if (!moreMode) {
            if (!discussionsEnd) {
                loadDiscussions();
            }
            return;
        }
        // The loading row is removed once the forum list is known to be complete.
        if (moreEnd) {
            adapter.removeLoadingGroup();
            return;
        }
        loading = true;
        final DirectorySearchAdapter current = adapter;
        new ForumSearchTask(this).search(keyword, morePage + 1, (ArrayList<TapatalkForum> forums) -> {
            if (current != adapter) {
                return;
            }
            loading = false;
            morePage++;
            adapter.addMoreItems(MORE, forums);
            // A page shorter than PER_PAGE is the last one; a full page lets the next scroll ask
            // again.
            if (forums.size() < ForumSearchTask.PER_PAGE) {
                moreEnd = true;
                adapter.removeLoadingGroup();
            }
        });
    }

    @Override
    public void onItemSelected(int groupId) {
        // Only the "see more" group switches the mode, and only once until search resets it.
        if (groupId == adapter.seeMoreGroup.groupId && !moreMode) {
            moreMode = true;
            adapter.showMoreGroups(MORE);
            // On the first switch, the first page already fetched is shown before loadMore fetches
            // page 2.
            if (morePage == 1) {
                adapter.addMoreItems(MORE, firstForums);
            }
            loadMore();
        }
    }

    @Override
    public void onObjectClickedAt(Object object, int type) {
        if (object instanceof InterestTag) {
            InterestTag tag = (InterestTag) object;
            // Types 10 and 21 are the recent and saved search groups, and these rerun the search
            // with the tag as keyword. Other tags open their result screen.
            if (type == 10 || type == 21) {
                searchInput.setText(tag.getTag());
                search(tag.getTag());
            } else {
                startActivity(new Intent(this, SearchInterestResultActivity.class).putExtra("interestTag", tag));
            }
        } else if (object instanceof TapatalkForum) {
            ((TapatalkForum) object).openTapatalkForum(this);
        } else if (object instanceof Topic) {
            Topic topic = (Topic) object;
            // The last argument is whether the topic carries a post id.
            TopicOpener.openTopic(this, topic, "search", !StringUtil.isEmpty(topic.getPostId()));
        } else if (object instanceof BlogListItem) {
            BlogListItem blog = (BlogListItem) object;
            blog.openBlog(this, adapter.findForumById(blog.getTapatalkForumId()));
        }
    }

    @Override
    public void onObjectClicked(Object object) {
        if (object instanceof InterestTag) {
            toggleInterest(this, (InterestTag) object);
            // Redraws all rows so their follow buttons show the new state.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onForumFollowClicked(TapatalkForum forum, ImageView followIcon, int position, int type) {
        if (forum != null) {
            forum.setChannel("search");
            FollowForumHelper helper = new FollowForumHelper(this, false);
            // Rows of type 7 use the card-style follow icons.
            if (type == 7) {
                helper.setFollowIcons(R.drawable.cardview_followicon, R.drawable.cardview_followedicon);
            }
            // Site type 3 is tracked as a blog, and every other type as a forum.
            helper.setTrackingInfo("Search Results View: Follow", forum.getSiteType() == 3 ? "Blog" : "Forum",
                    forum.getSiteType() == 3 ? "Blog" : "Forum", position);
            helper.followFromButton(forum, followIcon);
            adapter.notifyDataSetChanged();
        }
    }

    /** A long press deletes a recent (10) or saved (21) search. */
    @Override
    public void onItemLongClicked(int groupPosition, int childPosition) {
        // The item is read from the adapter's group. The same object is then removed from the
        // in-memory list by equality before the cache is rewritten; items in other groups are left
        // alone.
        SearchResultGroup group = adapter.getGroup(groupPosition);
        Object item = group.getItems().get(childPosition);
        if (group.groupId == 10) {
            recentSearches.remove(item);
            com.syledor.tapatalkpro.directory.search.InterestTagManager.saveCachedList(recentSearches, recentKey(this));
            adapter.removeInterest((InterestTag) item, groupPosition, childPosition);
        } else if (group.groupId == 21) {
            savedSearches.remove(item);
            com.syledor.tapatalkpro.directory.search.InterestTagManager.saveCachedList(savedSearches, savedKey(this));
            adapter.removeSavedInterest((InterestTag) item);
        }
    }

    /** "Clear" on the recent searches. */
    @Override
    public void onItemDismissed(int position) {
        // Clears the list and writes it back empty, so the cleared state lasts across restarts;
        // position is not used.
        recentSearches.clear();
        com.syledor.tapatalkpro.directory.search.InterestTagManager.saveCachedList(recentSearches, recentKey(this));
        adapter.setRecentSearches(recentSearches);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save appears only for a keyword not already saved. Search and save both call
        // invalidateOptionsMenu, so this is checked again after each.
        if (!keyword.isEmpty() && !savedSearches.contains(new InterestTag(keyword, keyword, null))) {
            menu.add(0, R.id.search_menu_save, 0, R.string.search_menu_save_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        menu.add(0, R.id.search_menu_people, 0, R.string.search_user_hint);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_menu_save) {
            // New saved searches go first; the menu then drops its Save item because the keyword
            // is now contained.
            savedSearches.add(0, new InterestTag(keyword, keyword, null));
            com.syledor.tapatalkpro.directory.search.InterestTagManager.saveCachedList(savedSearches, savedKey(this));
            adapter.setSavedSearches(savedSearches);
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.search_menu_people) {
            startActivity(new Intent(this, SearchFollowUserActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it leaves "see more" first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back from "see more" shows the search again. */
    @Override
    public void onBackPressed() {
        if (moreMode) {
            // Running the search again rebuilds the whole list, sends every request again and
            // moves the keyword back to the top of the recent searches.
            search(keyword);
        } else {
            super.onBackPressed();
        }
    }
}
