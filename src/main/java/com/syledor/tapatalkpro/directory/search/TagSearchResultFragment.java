/*
 * Shows the forums, discussions and further forums found for one interest tag in an expandable
 * RecyclerView, and adds more discussions as the user scrolls. The first batch comes from lists
 * handed in through setForums, setSecondaryForums and setItems before onActivityCreated runs;
 * later batches come from loadMore, which fills the same adapter in the same steps. The scroll
 * listener and the search callback share three fields: page is the next page to ask for, loading
 * blocks a second request while one is out, and reachedEnd stops paging once a page brings no
 * discussions.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.search.TagSearchCallback;
import com.syledor.tapatalkpro.ics.search.TagSearchRequest;
import com.syledor.tapatalkpro.ics.search.SearchPageInfo;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public final class TagSearchResultFragment extends BaseFragment {
    private LinearLayout resultLayout;
    private RecyclerView recyclerView;
    private LinearLayout noResultView;
    TapatalkTipView tipView;
    Activity activity;
    LinearLayoutManager layoutManager;
    DirectorySearchAdapter adapter;
    private RecyclerViewExpandableItemManager expandableManager;
    private RecyclerView.Adapter wrappedAdapter;
    private ArrayList<TapatalkForum> forums;
    private ArrayList<TapatalkForum> secondaryForums;
    private ArrayList<Object> items;
    boolean loading = false;
    boolean reachedEnd = false;
    int page = 1;
    private InterestTag interestTag = null;
    private boolean isExploreEntry = false;

    /**
     * Builds the fragment with the tag to show and whether it was opened from the explore entry;
     * the result lists are set separately through the setters.
     */
    public static TagSearchResultFragment newInstance(InterestTag interestTag, boolean isExploreEntry) {
        TagSearchResultFragment tagSearchResultFragment = new TagSearchResultFragment();
        tagSearchResultFragment.interestTag = interestTag;
        tagSearchResultFragment.isExploreEntry = isExploreEntry;
        return tagSearchResultFragment;
    }

    /**
     * Sends a tracking event only for explore entries whose tag is non-empty; isArticle goes out
     * as the "Results" attribute and is true when the first batch held discussions.
     */
    private void trackSearchTerm(boolean isArticle) {
        if (isExploreEntry && !StringUtil.isEmpty(interestTag.getTag())) {
            HashMap<String, Object> trackAttributes = new HashMap<>();
            trackAttributes.put("GoogleSearchTerm", interestTag.getTag());
            trackAttributes.put("Results", isArticle);
            TapatalkTracker.getInstance().trackEventWithProperties("Explore_Search Entry View: Terms", trackAttributes, TapatalkTracker.TrackerType.ALL);
        }
    }

    /**
     * Shows the no-result view in place of the list when the adapter holds zero groups, so it runs
     * after each batch has been merged into the adapter.
     */
    final void updateEmptyView() {
        if (adapter.getGroups().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        }
    }

    public final void setItems(ArrayList<Object> item) {
        this.items = item;
    }

    /**
     * Requests the page numbered by page and merges the result into the adapter in the same steps
     * onActivityCreated uses for the first batch. onActivityCreated has already raised page to 2,
     * so the first call here asks for page 2, the next for 3, and so on.
     */
    public final void loadMore() {
        loading = true;
        new TagSearchRequest(activity).search(interestTag.getTag(), page, false, true, TagSearchRequest.DEFAULT_MODE, new TagSearchCallback() {
            @Override
            public void onSearchResult(ArrayList<TapatalkForum> tapatalkForums,
                          ArrayList<TapatalkForum> secondaryForums, ArrayList<Object> items,
                          SearchPageInfo searchPageInfo, String searchId) {

                // hasData only matters on page 1, where it becomes the tracked result flag.
                boolean hasData = false;
                loading = false;
                // Page 1 replaces the forum list instead of appending to it.
                if (page == 1) {
                    adapter.getForums().clear();
                }
                adapter.addForums(tapatalkForums);
                if (items != null && items.size() != 0) {
                    adapter.addDiscussions(items);
                    hasData = true;
                } else {
                    // An empty discussions batch ends paging: on page 1 the discussions group is
                    // dropped altogether, and on any page the loading row is removed and
                    // reachedEnd blocks further loadMore calls.
                    if (page == 1) {
                        adapter.removeDiscussionsGroup();
                    }
                    adapter.removeLoadingGroup();
                    reachedEnd = true;
                }
                adapter.addFoundForums(secondaryForums);
                if (page == 1) {
                    TagSearchResultFragment.this.trackSearchTerm(hasData);
                }
                // page still moves on after an empty batch; reachedEnd, not page, is what stops
                // further requests.
                page++;
                TagSearchResultFragment.this.updateEmptyView();
            }
        });
    }

    public final void setSecondaryForums(ArrayList<TapatalkForum> secondaryForums) {
        this.secondaryForums = secondaryForums;
    }

    public final void setForums(ArrayList<TapatalkForum> forums) {
        this.forums = forums;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        boolean hasData = false;
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        final SharedPreferences preferences = AppPrefs.getPerPrefs(activity);
        // The tip shows while this key is unset or true; closing it stores false, so later visits
        // keep it hidden.
        if (!preferences.getBoolean("show_tip_for_searchtagresult", true)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setMessageText(activity.getString(R.string.tip_message_for_search_result));
            tipView.setIcon(ThemeUtils.selectColorForTheme(activity, R.drawable.tips_follow, R.drawable.tips_follow_dark));
            tipView.setCloseClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    tipView.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("show_tip_for_searchtagresult", false);
                    editor.apply();
                }
            });
        }
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The expandable manager wraps the adapter, the RecyclerView gets the wrapped adapter, and
        // the manager is attached to the RecyclerView only after that adapter is set.
        expandableManager = new RecyclerViewExpandableItemManager(null);
        adapter = new DirectorySearchAdapter(activity, expandableManager);
        if (interestTag != null) {
            adapter.setKeyword(interestTag.getTag());
        }
        recyclerView.setLayoutManager(layoutManager);
        wrappedAdapter = expandableManager.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        expandableManager.attachRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the end of the list is reached
                int lastItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                int total = layoutManager.getItemCount();
                // Loads when the count of items up to the last visible one reaches the total and
                // is non-zero: with first visible position 10 and 5 children, lastItem is 15, so a
                // total of 15 triggers loadMore while a total of 20 does not.
                if ((lastItem == 0 || lastItem < total) ? false : true) {
                    // A scroll during a request or after the last page does nothing, so repeated
                    // scroll events at the bottom start only one request.
                    if (!loading && !reachedEnd) {
                        loadMore();
                        return;
                    }
                    return;
                }
            }
        });

        adapter.setListener(new ItemActionListener() {
            @Override
            public final void onObjectClickedAt(Object object, int cardType) {
                // Card type 8 carries a Topic, opened with the post flag set when it has a post
                // id; type 9 carries a BlogListItem, opened with the forum the adapter finds by
                // its forum id. Other card types do nothing.
                switch (cardType) {
                    case 8:
                        Topic topic = (Topic) object;
                        TapatalkTracker.getInstance().trackEvent("Tag View : Card", TapatalkTracker.TrackerType.ALL);
                        TopicOpener.openTopic(activity, topic, "search", !StringUtil.isEmpty(topic.getPostId()));
                        break;
                    case 9:
                        TapatalkTracker.getInstance().trackEvent("Tag View : Card", TapatalkTracker.TrackerType.ALL);
                        ((BlogListItem) object).openBlog(activity, adapter.findForumById(((BlogListItem) object).getTapatalkForumId()));
                        break;
                }
            }

            @Override
            public final void onItemDismissed(int position) {

            }

            @Override
            public final void onForumFollowClicked(final TapatalkForum forum, ImageView imageView,
                                                   final int position, final int forumCardType) {
                // Tags the forum with the "search" channel, uses the card follow icons for card
                // type 7, labels tracking as "Blog" for site type 3 and "Forum" otherwise, then
                // follows and redraws the list so the button state refreshes.
                if (forum != null) {
                    forum.setChannel("search");
                    FollowForumHelper helper = new FollowForumHelper(activity, false);
                    if (forumCardType == 7) {
                        helper.setFollowIcons(R.drawable.cardview_followicon, R.drawable.cardview_followedicon);
                    }
                    if (forum != null) {
                        String siteName;
                        if (forum.getSiteType() == 3) {
                            siteName = "Blog";
                        } else {
                            siteName = "Forum";
                        }
                        helper.setTrackingInfo("Search Results View: Follow", siteName, siteName, -1);
                    }
                    helper.followFromButton(forum, imageView);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onItemLongClicked(int groupPosition, int childPosition) {

            }

            @Override
            public final void onObjectClicked(Object object) {
            }

            @Override
            public final void onItemSelected(int position) {
            }
        });
        // Shows the first batch from the preset lists with the same steps as the loadMore
        // callback; page ends at 2 here, so scrolling first asks for the second page.
        adapter.showDiscussionGroups();
        if (page == 1) {
            adapter.getForums().clear();
        }
        adapter.addForums(forums);
        if (items != null && items.size() != 0) {
            adapter.addDiscussions(items);
            hasData = true;
        } else {
            if (page == 1) {
                adapter.removeDiscussionsGroup();
            }
            adapter.removeLoadingGroup();
            reachedEnd = true;
        }
        adapter.addFoundForums(secondaryForums);
        if (page == 1) {
            trackSearchTerm(hasData);
        }
        page++;
        updateEmptyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds the views and picks the background by theme; onActivityCreated runs
        // afterwards and relies on these fields, above all tipView and recyclerView.
        View view = inflater.inflate(R.layout.tag_search_layout, null);
        resultLayout = (LinearLayout) view.findViewById(R.id.searchresult_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noResultView = (LinearLayout) view.findViewById(R.id.noreuslt_view);
        tipView = (TapatalkTipView) view.findViewById(R.id.tip_view);
        if (((ThemeSettings.isLightTheme(getActivity())))) {
            resultLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            resultLayout.setBackgroundResource(R.color.dark_bg_color);
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skipped while adapter is null; otherwise the follow state and selected interests are
        // reloaded so changes made on other screens show on return.
        if (adapter != null) {
            adapter.setFollowedForumIds(ForumManager.getFollowedForumIds(activity));
            adapter.setSelectedInterests(InterestTagManager.getTags(activity));
            adapter.notifyDataSetChanged();
        }
    }
}
