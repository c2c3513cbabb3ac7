/*
 * Lists the users who like, follow or are followed by a profile or blog, loading them page by page
 * from FollowDataLoader and letting the user follow or unfollow entries in place. onCreate reads
 * its settings from saved state or the launching intent, fills defaults, wires views and
 * listeners, then starts page 1 through loadPage. loadPage, loadNextPage and the scroll listener
 * share page, isLoading and isLastPage so that one page is fetched at a time, and
 * updateFollowState edits the shown list when another screen reports a follow or block. Follow
 * changes counted in followCountChange go back to the caller on back or home.
 */
package com.syledor.tapatalkpro.follow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TypedListItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends BaseActivity {
    FollowListType listType;
    /**
     * Count shown in the title; it starts from the intent extra and is only raised by loaded rows,
     * see loadPage.
     */
    int itemCount;
    ForumStatus forumStatus;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FollowListAdapter adapter;
    View screenLoadingView;
    View bottomLoadingView;
    View noDataView;
    TapatalkTipView tipView;
    /**
     * True while a request is out; keeps the scroll listener from starting a second one.
     */
    boolean isLoading;
    boolean isLastPage;
    public boolean hideFollow;
    /**
     * 1-based number of the page being requested or last requested.
     */
    int page;
    /**
     * Net follows minus unfollows made on this screen, returned to the caller as
     * "tag_follow_count".
     */
    int followCountChange;
    int followerCountChange;
    private int profileAuid;
    private int forumId;
    private int profileUid;
    private String blogId;
    private ArrayList<HashMap> userMaps;
    private FollowDataLoader dataLoader;
    /**
     * The viewer's own user id on the forum; compared with profileUid to tell whether a forum list
     * belongs to the viewer.
     */
    private int selfForumUserId;
    private String selfForumUsername;
    /**
     * Rows asked for per request (30); a shorter page marks the last one.
     */
    private final int pageSize;
    private boolean clickItemReturn;
    private CacheManager cacheManager;
    private boolean isTapatalk;

    public FollowListActivity() {
        this.pageSize = 30;
        this.isLoading = false;
        this.isLastPage = false;
        this.clickItemReturn = false;
        this.hideFollow = false;
        this.page = 1;
        this.followCountChange = 0;
        this.followerCountChange = 0;
        this.isTapatalk = false;
    }

    /**
     * Picks the title by list type, leaving it empty for types not listed, and appends the count
     * when positive: with itemCount 12 a followers list shows the followers string followed by "
     * (12)"; with 0 no count is added.
     */
    final void updateTitle() {
        String templateTitle = "";
        switch (this.listType) {
            default:
                break;
            case LIKES_LIST:
            case BLOG_LIKER_LIST:
                templateTitle = getString(R.string.like_list_title);
                break;
            case AUID_PROFILE_FOLLOWING:
            case FORUM_PROFILE_FOLLOWING:
                templateTitle = getString(R.string.following);
                break;
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                templateTitle = getString(R.string.followers);
                break;
        }
        if (this.itemCount > 0) {
            templateTitle = templateTitle + " (" + this.itemCount + ")";
        }
        this.setTitle(templateTitle);
    }

    /**
     * Follows the user through their forum, user and account ids and, when isTapaUser is true,
     * also through the account id with the display name, so both kinds of follow are made.
     */
    private void followUser(UserBean userBean) {
        if (userBean != null) {
            FollowActions.follow(this, String.valueOf(userBean.getFid()), String.valueOf(userBean.getUid()),
                    String.valueOf(userBean.getAuid()), null);
            if (userBean.isTapaUser()) {
                FollowActions.followTapatalkUser(this, userBean.getAuid(), userBean.getTTUserNameOrUserName());
            }
        }
    }

    /**
     * Applies a follow or block reported by another screen to the matching rows. The list counts
     * as the viewer's own when its profile id equals the signed-in account id (account lists) or
     * the viewer's forum user id (forum lists). On the viewer's own following list a block or
     * unfollow removes the row and a follow marks it followed; on any other list the row only gets
     * the new follow flag. Rows are matched first by account id, then by forum user id, each pass
     * stopping at its first hit.
     */
    private void updateFollowState(String auId, String userId, boolean isFollow, boolean isBlock) {
        int index = 0;
        if (this.adapter != null) {
            boolean needUpdate = false;
            if ((this.listType == FollowListType.AUID_PROFILE_FOLLOWING) || (this.listType == FollowListType.AUID_PROFILE_FOLLOWERS)) {
                if (this.profileAuid == AccountManager.getInstance(this)
                        .getAuid())
                    needUpdate = true;
            } else if ((this.listType == FollowListType.FORUM_PROFILE_FOLLOWERS)
                    || (this.listType == FollowListType.FORUM_PROFILE_FOLLOWING)) {
                if (this.profileUid == this.selfForumUserId)
                    needUpdate = true;
            }
            ArrayList<TypedListItem> list = this.adapter.getItems();
            // On the user's own following list, unfollowed or blocked users are removed
            if ((needUpdate)
                    && (FollowListType.FORUM_PROFILE_FOLLOWING.equals(this.listType) || FollowListType.AUID_PROFILE_FOLLOWING
                    .equals(this.listType))) {
                for (index = 0; index < list.size(); ++index) {
                    TypedListItem typedValue = list.get(index);
                    if (typedValue != null) {
                        Object v = typedValue.getValue();
                        if (v instanceof UserBean) {
                            UserBean userBean = (UserBean) v;
                            // A zero id never matches, so rows without an account id are left to
                            // the forum user id pass below.
                            if ((userBean.getAuid() != 0) && (userBean.getAuid() == StringUtil.toInt(auId))) {
                                if (isBlock) {
                                    // Breaking right after the removal keeps the loop from reading
                                    // indices that shifted.
                                    this.adapter.getItems().remove(index);
                                } else if (!isFollow) {
                                    this.adapter.getItems().remove(index);
                                } else {
                                    userBean.setIsFollowing(isFollow);
                                }

                                this.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                for (index = 0; index < list.size(); ++index) {
                    TypedListItem typedValue = list.get(index);
                    if (typedValue != null) {
                        Object v = typedValue.getValue();
                        if (v instanceof UserBean) {
                            UserBean userBean = (UserBean) v;
                            if ((userBean.getUid() != 0) && (userBean.getUid() == StringUtil.toInt(userId))) {
                                if (isBlock) {
                                    this.adapter.getItems().remove(index);
                                } else if (!isFollow) {
                                    this.adapter.getItems().remove(index);
                                } else {
                                    userBean.setIsFollowing(isFollow);
                                }

                                this.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else {

                // Other lists keep every row; only the follow flag of the matched user changes.
                for (index = 0; index < list.size(); ++index) {
                    TypedListItem typedValue = list.get(index);
                    Object v = typedValue.getValue();
                    if (v instanceof UserBean) {
                        UserBean userBean = (UserBean) v;
                        if ((userBean.getAuid() != 0) && (userBean.getAuid() == StringUtil.toInt(auId))) {
                            userBean.setIsFollowing(isFollow);
                            this.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                for (index = 0; index < list.size(); ++index) {
                    TypedListItem typedValue = list.get(index);
                    Object v = typedValue.getValue();
                    if (v instanceof UserBean) {
                        UserBean userBean = (UserBean) v;
                        if ((userBean.getUid() != 0) && (userBean.getUid() == StringUtil.toInt(userId))) {
                            userBean.setIsFollowing(isFollow);
                            this.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the current page from the data loader; the callback hides both loading views,
     * merges the rows and switches between the list and the no-data view. Page 1 replaces the rows
     * and later pages append.
     */
    final void loadPage() {
        this.isLoading = true;
        ApiCallback callback = new ApiCallback() {
            public final void onResult(ApiResponse result) {
                isLoading = false;
                screenLoadingView.setVisibility(View.GONE);
                bottomLoadingView.setVisibility(View.GONE);
                if (result.isSuccess()) {
                    ArrayList<UserBean> items = (ArrayList<UserBean>) result.getResponse();
                    if (page == 1) {
                        adapter.getItems().clear();
                    }

                    // An empty page, or one shorter than pageSize, marks the last page: with 30
                    // per page, a page of 12 rows stops further loading, while an empty page also
                    // tells the adapter there is no more data.
                    if (items.size() == 0) {
                        isLastPage = true;
                        adapter.setNoMoreData(true);
                    } else {
                        if (items.size() < pageSize) {
                            isLastPage = true;
                        }

                        adapter.addUsers(items);
                    }

                    // itemCount rises to the loaded row count only once the rows reach it, so a
                    // larger count from the intent stays in the title until loading catches up:
                    // with 45 passed in, 30 loaded rows keep 45, and 46 rows raise it to 46. A
                    // negative count is never replaced.
                    int size = adapter.getItems().size();
                    if ((itemCount >= 0) && (itemCount <= size)) {
                        itemCount = size;
                        updateTitle();
                    }
                } else if (page > 1) {
                    // loadNextPage bumped page: a failed page is asked for again on the next try.
                    page--;
                }

                // Runs on success and failure alike, so a failed first page shows the no-data
                // view.
                if (adapter.getItems().size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            }
        };
        dataLoader.loadUsers(this.listType, this.profileAuid, this.forumId, this.profileUid, this.page, this.pageSize, this.blogId, callback);
    }

    /**
     * Unfollows through the forum, user and account ids and the Tapatalk username, passing the
     * signed-in account's username.
     */
    private void unfollowUser(UserBean userBean) {
        if (userBean != null) {
            FollowActions.unfollow(this, String.valueOf(userBean.getFid()), String.valueOf(userBean.getUid()),
                    String.valueOf(userBean.getAuid()), userBean.getTapaUsername(), 0,
                    AccountManager.getInstance(this).getUsername(), false, null);
        }
    }

    /**
     * Raises page before loadPage so the request asks for the next page; the loadPage callback
     * lowers it again if that request fails.
     */
    private void loadNextPage() {
        this.page++;
        this.bottomLoadingView.setVisibility(View.VISIBLE);
        this.loadPage();
    }

    /**
     * Request codes 1 and 2 are handled alike. Missing extras mean followed and not blocked, and a
     * block always counts as an unfollow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String userId = "";
        String auId = "";
        boolean isFollow = true;
        boolean isBlock = false;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled result or one without data leaves the list untouched.
            if ((resultCode == RESULT_OK) && (data != null)) {
                isBlock = data.getBooleanExtra("tag_isblock_user", false);
                auId = data.getStringExtra("tag_block_auid");
                userId = data.getStringExtra("tag_block_uid");
                isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isBlock) {
                    updateFollowState(auId, userId, false, isBlock);
                } else {
                    updateFollowState(auId, userId, isFollow, isBlock);
                }
            }
        } else if (requestCode == 2) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                isBlock = data.getBooleanExtra("tag_isblock_user", false);
                auId = data.getStringExtra("tag_block_auid");
                isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                userId = data.getStringExtra("tag_block_uid");
                if (isBlock) {
                    updateFollowState(auId, userId, false, isBlock);
                } else {
                    updateFollowState(auId, userId, isFollow, isBlock);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the follow and follower count changes so the caller can adjust its totals; the
        // home button in onOptionsItemSelected sends the same extras.
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", this.followCountChange);
        intent.putExtra("tag_follower_count", this.followerCountChange);
        this.setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_follow_list);
        // Saved state takes priority over the intent, so a recreated activity keeps the list it
        // showed; both use the keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            this.listType = (FollowListType) savedInstanceState.getSerializable
                    ("follow_list_type");
            this.itemCount = savedInstanceState.getInt("follow_list_item_count", 0);
            this.profileAuid = savedInstanceState.getInt("follow_list_auid", 0);
            this.forumId = savedInstanceState.getInt("follow_list_fid", 0);
            this.blogId = savedInstanceState.getString("tag_string_blogid");
            this.profileUid = savedInstanceState.getInt("follow_list_uid", 0);
            this.forumStatus = (ForumStatus) savedInstanceState.getSerializable("follow_list_forumstatus");
            this.clickItemReturn = savedInstanceState.getBoolean("tag_click_item_return", false);
            this.hideFollow = savedInstanceState.getBoolean("tag_boolean_hide_follow", false);
            this.selfForumUserId = savedInstanceState.getInt("self_forum_user_id", 0);
            this.selfForumUsername = savedInstanceState.getString("self_forum_username", "");
            this.isTapatalk = savedInstanceState.getBoolean("tag_boolean_istapatalk", false);

            // A stored value that is not an ArrayList throws ClassCastException, which is caught
            // and leaves userMaps unset.
            try {
                this.userMaps = (ArrayList) savedInstanceState.getSerializable("follow_list_user_map");
            } catch (ClassCastException e) {
            }
        } else if (getIntent() != null) {
            Intent intent = getIntent();
            this.listType = (FollowListType) intent.getSerializableExtra("follow_list_type");
            this.itemCount = intent.getIntExtra("follow_list_item_count", 0);
            this.profileAuid = intent.getIntExtra("follow_list_auid", 0);
            this.forumId = intent.getIntExtra("follow_list_fid", 0);
            this.blogId = intent.getStringExtra("tag_string_blogid");
            this.profileUid = intent.getIntExtra("follow_list_uid", 0);
            this.forumStatus = (ForumStatus) intent.getSerializableExtra("follow_list_forumstatus");
            this.clickItemReturn = intent.getBooleanExtra("tag_click_item_return", false);
            this.hideFollow = intent.getBooleanExtra("tag_boolean_hide_follow", false);
            this.selfForumUserId = intent.getIntExtra("self_forum_user_id", 0);
            this.selfForumUsername = intent.getStringExtra("self_forum_username");
            this.isTapatalk = intent.getBooleanExtra("tag_boolean_istapatalk", false);

            try {
                this.userMaps = (ArrayList) intent.getSerializableExtra("follow_list_user_map");
            } catch (ClassCastException e) {
            }
        }


        // Defaults after reading: a missing list type means account followers, a missing own forum
        // user id is taken from the forum status, and a zero profile account id means the
        // signed-in account's own list.
        if (this.listType == null) {
            this.listType = FollowListType.AUID_PROFILE_FOLLOWERS;
        }

        if ((this.forumStatus != null) && (this.selfForumUserId == 0)) {
            this.selfForumUserId = StringUtil.toInt(this.forumStatus.getUserId());
        }

        if (this.profileAuid == 0) {
            this.profileAuid = AccountManager.getInstance(this).getAuid();
        }

        this.dataLoader = new FollowDataLoader(this);
        this.cacheManager = CacheManager.getInstance(this);
        this.setupToolbar(this.findViewById(R.id.toolbar));
        this.setBackIcon(R.drawable.navigation_back);
        final ActionBar actionbar = this.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
        }

        this.recyclerView = (RecyclerView) this.findViewById(R.id.follow_list_lv);
        this.screenLoadingView = this.findViewById(R.id.follow_list_screen_loading);
        this.bottomLoadingView = this.findViewById(R.id.follow_list_bottom_loading);
        this.noDataView = this.findViewById(R.id.follow_list_no_data);
        this.tipView = (TapatalkTipView) this.findViewById(R.id.follow_layout_tip);
        this.tipView.setIcon(ThemeUtils.selectColorForTheme(this, R.drawable.follow_list_banner_icon, R.drawable.follow_list_banner_icon_dark));
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new FollowListAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.noDataView.setVisibility(View.GONE);
        this.screenLoadingView.setVisibility(View.VISIBLE);

        // The tip shows while the stored flag is still false, its default, and tips are not
        // suppressed; closing it stores true so it stays hidden.
        if (!AppPrefs.getPerPrefs(this).getBoolean("should_show_follow_list_tip", false) && !StringUtil.isTipSuppressed(FollowListActivity.this)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setCloseClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    tipView.setVisibility(View.GONE);
                    AppPrefs.getPerPrefs(FollowListActivity.this).edit().putBoolean("should_show_follow_list_tip", true).commit();
                }
            });
        } else {
            tipView.setVisibility(View.GONE);
        }

        // Blog liker lists get no scroll paging, so after page 1 only the adapter's load-more
        // action can call loadNextPage.
        if (this.listType != FollowListType.BLOG_LIKER_LIST) {
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    boolean end = false;
                    // Fires when the last visible position is past 0 and is the final row: with 30
                    // items, last visible position 29 gives 30 >= 30. A list whose only visible
                    // row is position 0 never triggers.
                    if ((layoutManager.findLastVisibleItemPosition() > 0) && (layoutManager.findLastVisibleItemPosition() + 1 >= adapter.getItemCount())) {
                        end = true;
                    }

                    if (end) {
                        if (!isLoading && !isLastPage) {
                            loadNextPage();
                        } else {
                            // At the end with a request running or no more pages, the bottom
                            // loader is hidden.
                            bottomLoadingView.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }

        this.adapter.setSelfForumUserId(this.selfForumUserId);
        this.adapter.setListType(this.listType);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String action, Object object) {
                // An unfollow action lowers followCountChange by one; follow-back toggles,
                // unfollowing a followed user (-1) or following an unfollowed one (+1), so the
                // counter keeps the net change.
                if (action.equals("action_userlist_user_unfollow")) {
                    if (object instanceof UserBean) {
                        UserBean unfollowedUser = (UserBean) object;
                        unfollowedUser.setIsFollowing(false);
                        unfollowUser(unfollowedUser);
                        adapter.notifyDataSetChanged();
                    }

                    --followCountChange;
                } else if (action.equals("action_userlist_user_follow_back")) {
                    if (object instanceof UserBean) {
                        UserBean clickedUser = (UserBean) object;
                        if (clickedUser.getIsFollowing()) {
                            clickedUser.setIsFollowing(false);
                            unfollowUser(clickedUser);
                            --followCountChange;
                        } else {
                            clickedUser.setIsFollowing(true);
                            followUser(clickedUser);
                            ++followCountChange;
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else if (action.equals("action_userlist_user_load_more")) {
                    loadNextPage();
                }

            }

            @Override
            public void onSingleClick(String action, String value, int saId) {

            }

            @Override
            public void onSingleClickForum(String action, ForumStatus forumStatus) {

            }
        });
        this.isLastPage = false;
        // The second argument to setData is true only for the account following list.
        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(this.listType)) {
            this.adapter.setData(null, true);
        } else {
            this.adapter.setData(null, false);
        }
        this.recyclerView.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.GONE);
        this.page = 1;
        // init runs before the first loadPage so the loader has the user maps and forum status
        // when page 1 is requested.
        this.dataLoader.init(this.userMaps, this.forumStatus);
        this.screenLoadingView.setVisibility(View.VISIBLE);
        // The title is set at once from the passed-in count while page 1 is still loading.
        this.loadPage();
        this.updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button returns the same count extras as back, then finishes.
        if (android.R.id.home == item.getItemId()) {
            Intent intent = new Intent();
            intent.putExtra("tag_follow_count", this.followCountChange);
            intent.putExtra("tag_follower_count", this.followerCountChange);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes every key onCreate reads from saved state, so a recreated screen reloads the same
        // list from page 1.
        super.onSaveInstanceState(outState);
        outState.putSerializable("follow_list_type", this.listType);
        outState.putInt("follow_list_item_count", this.itemCount);
        outState.putInt("follow_list_auid", this.profileAuid);
        outState.putInt("follow_list_fid", this.forumId);
        outState.putString("tag_string_blogid", this.blogId);
        outState.putInt("follow_list_uid", this.profileUid);
        outState.putSerializable("follow_list_forumstatus", this.forumStatus);
        outState.putBoolean("tag_click_item_return", this.clickItemReturn);
        outState.putBoolean("tag_boolean_hide_follow", this.hideFollow);
        outState.putInt("self_forum_user_id", this.selfForumUserId);
        outState.putString("self_forum_username", this.selfForumUsername);
        outState.putBoolean("tag_boolean_istapatalk", this.isTapatalk);
        outState.putSerializable("follow_list_user_map", this.userMaps);
    }
}
