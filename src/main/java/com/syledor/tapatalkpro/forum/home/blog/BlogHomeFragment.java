/*
 * Shows a forum's blog list in a swipe-to-refresh ListView and owns the options menu for it.
 * onCreateView creates the refresh layout and the list. onActivityCreated then takes the
 * activity's forum status, tracks the screen, may add a login card header and, if the fragment is
 * visible, builds the BlogListAdapter that does the loading. Menu items refresh the list, toggle
 * the push and feed settings, and unfollow the forum after a confirm dialog. A login change pauses
 * swipe refresh until the next onRefresh, and showing the hidden fragment again reloads the list.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.action.ForumActionListener;
import com.syledor.tapatalkpro.action.ForumFollowTask;
import com.syledor.tapatalkpro.action.follow.FollowForumAction;
import com.syledor.tapatalkpro.activity.directory.ics.BaseListFragment;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.home.CardActionListener;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.forum.sso.SsoManager;
import com.syledor.tapatalkpro.ics.slidingMenu.MenuActionListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItemFactory;
import com.syledor.tapatalkpro.settings.FeedSettingsFragment;
import com.syledor.tapatalkpro.settings.PushSettingsFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.RefreshCallback;
import com.syledor.tools.analytics.ScreenTracker;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.api.FeedSettingsApi;

import java.util.HashMap;

/**
 * Blog list fragment inside SlidingMenuActivity. The adapter is created lazily and only once,
 * guarded by loaded, when the view exists and the fragment is visible.
 */
public final class BlogHomeFragment extends
        BaseListFragment implements ForumActionListener,
        MenuActionListener, RefreshCallback {

    /**
     * Taken from SlidingMenuActivity in onActivityCreated; the menu handlers and onFollowAction
     * read it and expect it to be set.
     */
    ForumStatus forumStatus = null;
    ListView listView = null;
    private SwipeRefreshLayout swipeRefresh;
    private BlogListAdapter adapter = null;
    /**
     * Set once the adapter path has run, whether from the visible-hint path or the
     * activity-created path. It is never reset, so later visibility changes do not recreate the
     * adapter.
     */
    private boolean loaded = false;
    /**
     * Local mirror of the push setting; onPrepareOptionsMenu re-reads it and the push menu item
     * flips it.
     */
    private boolean pushEnabled = true;
    /**
     * Local mirror of the show-in-feed setting, refreshed from FeedSettingsFragment each time the
     * menu is prepared.
     */
    private boolean inFeed = true;
    SlidingMenuActivity slidingMenuActivity;
    /**
     * The login card header, held so that its close callback can remove exactly this view.
     */
    CardLoginView loginView;
    boolean pendingRefresh = false;
    /**
     * Cached on the first attachActivity call that runs while this fragment is the current one.
     */
    private ActionBar actionBar;

    public static BlogHomeFragment newInstance() {
        return new BlogHomeFragment();
    }
    /**
     * Needs swipeRefresh and listView from onCreateView plus a non-null forumStatus. It is called
     * only from the two lazy-load paths.
     */
    private void createAdapter(){
        // The adapter is given the activity, this fragment, the refresh layout, the status and the
        // list. From then on loading goes through it, since reloadList and the refresh item only
        // call adapter.refresh.
        adapter = new BlogListAdapter(slidingMenuActivity, this, swipeRefresh, forumStatus,listView);
    }

    @Override
    public void onFollowAction (){
        // Logged-in users follow through SsoManager. Otherwise the follow is recorded locally
        // first and then sent through FollowForumAction.
        if (AccountManager.getInstance(getActivity()).isLoggedIn())
            SsoManager.getInstance().login(getActivity(), this.forumStatus.tapatalkForum);
        else {
            ForumManager.onForumFollowed(slidingMenuActivity, this.forumStatus.tapatalkForum);
            new FollowForumAction(slidingMenuActivity).follow(this.forumStatus.tapatalkForum);
        }
    }

    @Override
    public void attachActivity(BaseActivity activity) {
        // The first activity passed is kept and later calls reuse it. Action bar changes apply
        // only while this fragment is the activity's current fragment.
        if (slidingMenuActivity == null)
            slidingMenuActivity = (SlidingMenuActivity) activity;
        if (slidingMenuActivity.currentFragment instanceof BlogHomeFragment) {
            if (actionBar == null)
                actionBar = slidingMenuActivity.getSupportActionBar();
            // Custom views are switched off so the standard title shows, with the home button
            // acting as up.
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Makes this fragment the activity's menu action listener. It does nothing until
     * slidingMenuActivity has been set by onActivityCreated or attachActivity.
     */
    public void registerSlidingMenu(){
        if (slidingMenuActivity != null){
            slidingMenuActivity.setMenuActionListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Re-enables refreshing after onLoginChanged disabled it.
        swipeRefresh.setEnabled(true);
		if (pendingRefresh) {
            pendingRefresh = false;
            // Feed a synthetic touch so the refresh layout resumes handling gestures
            long now = SystemClock.uptimeMillis();
            // A DOWN event at (0,0) with no meta state, using the current time as both its down
            // time and its event time.
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
            // The event goes straight to the layout's onTouchEvent rather than being dispatched
            // from a parent.
            swipeRefresh.onTouchEvent(cancelEvent);
            // MotionEvent.obtain hands out a pooled event, so it is recycled right after dispatch.
            cancelEvent.recycle();
        }
    }

    @Override
    public void reloadList(){
        // Does nothing before the adapter exists, for example when the fragment is shown again
        // before it was ever visible.
        if (adapter != null)
            adapter.refresh();
    }
    @Override
    public void onLoginChanged() {
        // Refresh stays disabled until the next onRefresh. pendingRefresh tells that call to send
        // the touch event.
        swipeRefresh.setEnabled(false);
        pendingRefresh = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This value is replaced again a few lines below by the activity's status.
        if (forumStatus == null){
            forumStatus = ((SlidingMenuActivity)getActivity()).forumStatus;
        }
        // The activity is cast to SlidingMenuActivity, so hosting this fragment in any other
        // activity fails here.
        slidingMenuActivity = (SlidingMenuActivity)getActivity();
        registerSlidingMenu();
        // Both trackers read the forum from forumStatus, so it must be non-null by this point.
        ScreenTracker.trackScreen(slidingMenuActivity, "blog", forumStatus.tapatalkForum.getGa());
        ScreenTracker.trackForumScreen(slidingMenuActivity, forumStatus.tapatalkForum, "blog");

        // The spinner colors follow the current theme.
        swipeRefresh.setColorSchemeResources(ThemeUtils.getSwipeRefreshColors());

        // Always re-read from the activity, so the activity's current status wins over any earlier
        // value.
        forumStatus = slidingMenuActivity.forumStatus;
        // Called again here so that the action bar is set up once the activity is known, if this
        // fragment is the current one.
        attachActivity(slidingMenuActivity);

        // Tracked only for site type 3.
        if (forumStatus.tapatalkForum.getSiteType() == 3)
        {
            // The returned instance is not used; the event goes through the static trackEvent.
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Viewed Blog Home",TrackerType.ALL);
        }
        // The login card is added at most once, since the header count must be 0. It also requires
        // a multi-forum build, no login, open type MENU_BLOGS, and a site type other than 3. Closing the
        // card removes it again.
        if (!StringUtil.isSingleForumApp(slidingMenuActivity) &&
                listView.getHeaderViewsCount() == 0 &&
                !forumStatus.isLogin() && slidingMenuActivity.openType == TabItemFactory.MENU_BLOGS && forumStatus.tapatalkForum.getSiteType() != 3){
            loginView = new CardLoginView(slidingMenuActivity);
            loginView.setOnActionClickListener(new CardActionListener() {
                @Override public void onLoginClick() {slidingMenuActivity.showLogin();}
                // Close only detaches the header. Because the card is recreated whenever the
                // header count is zero, it can come back if onActivityCreated runs again.
                @Override public void onCloseClick() {listView.removeHeaderView(loginView);}});
            // The forum name is filled into the welcome_to_forum string with String.format.
            loginView.setTitle(String.format(slidingMenuActivity.getString(R.string.welcome_to_forum),
                    forumStatus.tapatalkForum.getName()));
            listView.addHeaderView(loginView);
        }

        // First visible creation shows the spinner and builds the adapter. setUserVisibleHint
        // covers visibility that arrives before the view exists, and loaded keeps this to one run.
        if (getUserVisibleHint() && !loaded) {
            swipeRefresh.setRefreshing(true);
            // forumStatus was just read from the activity. If the activity had none, no adapter is
            // made, yet loaded still becomes true, so neither lazy path builds the adapter later.
            if (adapter == null && forumStatus != null)
                createAdapter();
            loaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it; the fragment manager attaches the
        // returned view.
        View v = inflater.inflate(R.layout.blogs_listview, container, false);
        // Turns on the onPrepareOptionsMenu and onOptionsItemSelected callbacks for this fragment.
        setHasOptionsMenu(true);
        // The layout root must be the SwipeRefreshLayout, or this cast fails.
        swipeRefresh = (SwipeRefreshLayout) v;
        listView = (ListView) v.findViewById(R.id.blogs_listView);
        // A transparent selector hides the default pressed highlight on rows.
        listView.setSelector(R.color.transparent);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(ParamBundle pb) {
        String name = pb.getName();
        // Only update_bloglist events are handled; all others are ignored. A missing bloglistItem
        // entry gives a null item.
        if ("com.syledor.tapatalkadslgate.activity|update_bloglist".equals(name)) {
            HashMap<String, Object> map = pb.getParams();
            ResponseMap rs = new ResponseMap(map);
            // The cast fails if bloglistItem holds any other type.
            BlogListItem item = (BlogListItem) map.get("bloglistItem");
            // ResponseMap reads the position from the same params map the item came from.
            int position = rs.getInteger("position");
            if (adapter != null) {
                // Both calls need the adapter, so an event that arrives before the adapter exists
                // is dropped.
                adapter.setCurrentCategory(item);
                adapter.selectCategory(position,item);
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the action bar is reconfigured and the list
        // reloaded.
        if (!hidden){
            attachActivity((BaseActivity) getActivity());
            reloadList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item 1001 refreshes by hand. The spinner is shown only if the view exists.
            case 1001:
                if(adapter!=null) {
                    if (swipeRefresh != null)
                        swipeRefresh.setRefreshing(true);
                    adapter.refresh();
                }
                break;
            case R.id.push_notifications:

                // The forum id is parsed as an int. If parsing or the call throws, the exception
                // is logged, yet the local flag and checkmark still flip.
                if (pushEnabled){
                    try {
                        // Push is turned off for this forum and user, and pushEnabled records the
                        // new state so that the next tap turns it back on.
                        PushSettingsFragment.disableNotification(slidingMenuActivity,
                                Integer.parseInt(forumStatus.getForumId()),
                                forumStatus.getUserId(),
                                3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pushEnabled = false;
                }else{
                    try {
                        PushSettingsFragment.enableNotification(slidingMenuActivity,
                                Integer.parseInt(forumStatus.getForumId()),
                                forumStatus.getUserId(),
                                3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pushEnabled = true;
                }
                // The checkmark shows the flag, which onPrepareOptionsMenu later overwrites from
                // the stored settings.
                item.setChecked(pushEnabled);
                break;
            case R.id.show_in_feed:
            {
                // The local setting is stored first, then the new state is sent to the server as 1
                // or 0.
                inFeed = ! inFeed;
                // The setting is keyed by getForumId as a string.
                FeedSettingsFragment.setBlogEnabled(slidingMenuActivity,
                        forumStatus.getForumId(), inFeed);
                item.setChecked(inFeed);
                // The URL uses the forum's numeric id converted to a string, while setBlogEnabled
                // above keys by getForumId.
                String url = FeedSettingsApi.getForumFeedSettingUrl(slidingMenuActivity, String.valueOf(forumStatus.tapatalkForum.getId())
                        , inFeed ? 1 : 0, -1, -1);
                // The request is sent without a callback, so a failed send leaves the local
                // setting and the checkmark already changed.
                ActionSender.send(slidingMenuActivity, url, null);
                break;
            }
            case R.id.unfollow:
            {
                // Unfollowing happens only after the user confirms in this dialog.
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(slidingMenuActivity);
                confirmDialog.setMessage(this.getResources().getString(R.string.unfollow_confirmed_blog));
                confirmDialog.setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                confirmDialog.setPositiveButton(
                        getResources().getString(R.string.agree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog is dismissed before the unfollow work runs.
                                dialogInterface.dismiss();
                                // Removes the forum from SsoManager, the local store and the
                                // server follow state, then invalidates the menu so the blog items
                                // are rebuilt.
                                SsoManager.getInstance().signOut(forumStatus.tapatalkForum);
                                ForumManager.onForumUnfollowed(slidingMenuActivity, forumStatus.tapatalkForum);
                                new ForumFollowTask(slidingMenuActivity).updateFollow(forumStatus.tapatalkForum, false, null);
                                slidingMenuActivity.invalidateOptionsMenu();
                            }
                        });
                AlertDialog dialog = confirmDialog.create();
                // Window features must be requested before the dialog shows.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                break;
            }
        }
        // Every branch falls through to the superclass, whose result is returned even for items
        // handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Until onActivityCreated or attachActivity has set the activity, the menu is left as the
        // superclass prepared it.
        if (slidingMenuActivity != null) {
            // Group 0 is removed every time and the refresh item (1001) added again. The blog
            // items are inflated only with a status, login
            // or a followed forum, a closed menu, and site type 3.
            menu.removeGroup(0);
            // Without the removeGroup above, each prepare would add another refresh item.
            menu.add(0, 1001, 1, R.string.forumnavigateactivity_menu_refresh);
            // For example, a guest on a followed site-type-3 forum with the sliding menu closed
            // gets the extra items, while the same guest with the sliding menu open gets only
            // refresh.
            if (forumStatus != null &&
                    (forumStatus.isLogin() ||
                            forumStatus.tapatalkForum != null &&
                                    StringUtil.isForumFollowed(slidingMenuActivity,forumStatus.tapatalkForum.getId())) &&
                    !slidingMenuActivity.isMenuShowing() &&
                    forumStatus.tapatalkForum.getSiteType() == 3) {
                // Group 1 is cleared before inflating, so repeated prepares start from an empty
                // group 1.
                menu.removeGroup(1);
                MenuInflater inflater = slidingMenuActivity.getMenuInflater();
                inflater.inflate(R.menu.unfollow_menu, menu);
                inflater.inflate(R.menu.push_notifications_menu, menu);
                inflater.inflate(R.menu.show_in_feed_menu, menu);
                try {
                    // Checkmarks are re-read from stored settings on each prepare. If parsing
                    // fails, pushEnabled keeps its previous value.
                    pushEnabled = PushSettingsFragment.isDefaultPushEnabled(slidingMenuActivity,
                            Integer.parseInt(forumStatus.getForumId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menu.findItem(R.id.push_notifications).setChecked(pushEnabled);
                // findItem finds these ids only because the menus were inflated just above.
                inFeed = FeedSettingsFragment.isBlogEnabled(slidingMenuActivity, forumStatus.getForumId());
                menu.findItem(R.id.show_in_feed).setChecked(inFeed);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // scrollListener is inherited, and scroll state changes are passed on only when one is
        // set.
        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment becomes visible before its view exists, listView is null, so loading
        // waits for onActivityCreated. This path never shows the spinner.
        if (listView != null && isVisibleToUser && !loaded) {
            if (adapter == null && forumStatus != null)
                createAdapter();
            loaded = true;
        }
    }
}
