/*
 * Shows a forum's private messages in two swipeable tabs, inbox then outbox, each a PmListFragment
 * under a tab strip. onCreateView must run first: it finds the pager and tab strip and builds the
 * two lists, and onActivityCreated then attaches the adapter, tracks the selected tab and starts
 * PmBoxInfoLoader. The loader's callback, onBoxIdsLoaded, gives each list its folder id and
 * reloads it. The forum status comes from the arguments, saved state or a login-request event, and
 * decides whether a compose item appears next to refresh in the options menu.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forumpm.OnPmBoxInfoListener;
import com.syledor.tapatalkpro.action.forumpm.PmBoxInfoLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.ui.ControlScrollViewPager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tools.ActionBarHost;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class InboxFragment extends BaseFragment implements OnPmBoxInfoListener,ActionBarHost {

    /**
     * Cached host activity, set by onActivityCreated or by the first non-null setupActionBar call;
     * while it is null, onPrepareOptionsMenu adds no items.
     */
    private BaseActivity activity;
    public static boolean initialized;
    public ControlScrollViewPager viewPager;
    /**
     * Package-visible so PmPagerAdapter can read it; index 0 holds the inbox list and index 1 the
     * outbox list, the same indexes that currentTab and tabTitles use.
     */
    List<Fragment> fragments;
    /**
     * Filled in onActivityCreated before the adapter is created, because getPageTitle reads it by
     * page position.
     */
    String[] tabTitles;
    public PmListFragment inboxList;
    public PmListFragment outboxList;
    /**
     * Page index kept by the listener in onActivityCreated; it starts at 0, so before any swipe a
     * refresh goes to the inbox.
     */
    public int currentTab;
    private ForumStatus forumStatus;
    private ActionBar actionBar;
    private PagerSlidingTabStrip tabStrip;
    private String screenName;

    /**
     * The forum status is set on the instance and kept in arguments, so after recreation it is
     * there before onCreateView builds the lists.
     */
    public static InboxFragment newInstance(ForumStatus forumStatus) {
        InboxFragment inboxFragment = new InboxFragment();
        inboxFragment.setForumStatus(forumStatus);
        Bundle args = new Bundle();
        args.putSerializable("forumstatus", forumStatus);
        inboxFragment.setArguments(args);
        return inboxFragment;
    }

    /**
     * Keeps the first activity and action bar it receives and ignores later ones; the bar is
     * reset, then shows the message title with an up arrow and no custom view.
     */
    @Override
    public void setupActionBar(BaseActivity activity) {
        if (activity == null)
            return;
        if (this.activity == null)
            this.activity = activity;

        if (this.actionBar == null)
            this.actionBar = this.activity.getSupportActionBar();
        this.activity.resetActionBar();
        this.actionBar.setDisplayShowCustomEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(true);
        this.actionBar.setTitle(getString(R.string.PMAdapter_message));
    }

    @Override
    public void onBoxIdsLoaded(String inboxPmId, String outboxPmId) {
        // If either list has no adapter yet, the folder ids are dropped and neither list is
        // reloaded by this call.
        if (inboxList.adapter == null || outboxList.adapter == null) return;
        // Folders are set before the refresh calls so that each reload uses its new folder id.
        inboxList.setFolder(inboxPmId);
        outboxList.setFolder(outboxPmId);
        inboxList.refreshMessages(false);
        outboxList.refreshMessages(false);
    }


    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A status from saved state replaces the one set from arguments in newInstance.
        if (savedInstanceState != null) {
            setForumStatus((ForumStatus) savedInstanceState.getSerializable("forumstatus"));
        }
        setHasOptionsMenu(true);
        activity = ((BaseActivity) getActivity());
        actionBar = activity.getSupportActionBar();
        setupActionBar(activity);
        tabTitles = new String[]{getString(R.string.pm_radio_inbox), getString(R.string.pm_radio_outbox)};
        PmPagerAdapter pmPagerAdapter = new PmPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pmPagerAdapter);
        // The tab strip takes its tabs from the pager's adapter, so the adapter is set on the
        // pager first.
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }
        });
        // The loader starts only after both lists and the pager are in place; its answer arrives
        // through onBoxIdsLoaded, since this fragment is the listener.
        PmBoxInfoLoader pmBoxInfoLoader = new PmBoxInfoLoader(getForumStatus(), activity);
        pmBoxInfoLoader.setListener(this);
        pmBoxInfoLoader.loadBoxInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts: with RESULT_OK, for example from the compose screen started
        // with 40001, only the outbox list is reloaded.
        if (Activity.RESULT_OK == resultCode) {
            if (null != outboxList) {
                outboxList.refreshMessages(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_layout, container, false);
        viewPager = (ControlScrollViewPager) view.findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        fragments = new ArrayList<Fragment>();
        // Fresh lists are built first and then swapped for any restored child fragments, so the
        // pager is never handed duplicates of fragments the child manager already holds.
        inboxList = PmListFragment.newInstance(true, getForumStatus());
        outboxList = PmListFragment.newInstance(false, getForumStatus());
        // After recreation the pager's adapter gets back the lists the child manager restored.
        if (getChildFragmentManager().getFragments() != null)
            for (Fragment f : getChildFragmentManager().getFragments())
                if (f instanceof PmListFragment && f.getArguments() != null) {
                    // The isInbox argument picks the slot: a restored list whose argument is true
                    // becomes inboxList, and any other restored list becomes outboxList.
                    if (f.getArguments().getBoolean("isInbox")) inboxList = (PmListFragment) f;
                    else outboxList = (PmListFragment) f;
                }
        fragments.add(inboxList);
        fragments.add(outboxList);
        return view;
    }

    @Override
    public void onEventMainThread(ParamBundle paramBundle) {
        // Only the login-request event changes anything, and only when its forumstatus parameter
        // is a ForumStatus; the instanceof test also rejects null, and all other events are
        // ignored.
        if ("com.syledor.tapatalkadslgate.activity|login_request".equals(paramBundle.getName())) {
            Object forumstatus = paramBundle.getParams().get("forumstatus");
            if (forumstatus == null || !(forumstatus instanceof ForumStatus)) return;
            this.forumStatus = (ForumStatus) forumstatus;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the title and up arrow are applied again.
        if (!hidden) {
            setupActionBar(activity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh acts on the visible tab: 0 means the inbox, any other index the outbox. If
            // that list is null, the case breaks and the item goes to the superclass.
            case 1001 : {
                if (currentTab == 0) {
                    if (inboxList != null) {
                        inboxList.refreshMessages(true);
                        return true;
                    }
                } else {
                    if (outboxList != null) {
                        outboxList.refreshMessages(true);
                        return true;
                    }
                }
                break;
            }
            // Compose starts CreatePmActivity for a result with code 40001, which onActivityResult
            // turns into an outbox reload. It reports the item as handled even when canProceed
            // returns false and nothing is started.
            case 40001 : {
                if (StringUtil.canProceed()) {
                    Intent intent = new Intent(getActivity(), CreatePmActivity.class);
                    intent.putExtra("forumStatus", getForumStatus());
                    intent.putExtra("action", 6);
                    startActivityForResult(intent, 40001);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity == null) return;
        // Group 0 is cleared before items are added, so preparing the menu again does not
        // duplicate compose or refresh.
        menu.removeGroup(0);
        // The compose item exists only when the forum status allows sending messages; refresh is
        // always added.
        if (getForumStatus() != null && getForumStatus().isCanSendPm()) {
            MenuItem addItem = menu.add(0, 40001, 0, activity
                    .getString(R.string.forumnavigateactivity_menu_new_pm));
            addItem.setIcon(R.drawable.bubble_edit_dark);
            addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        menu.add(0, 1001, 1, activity
                .getString(R.string.forumnavigateactivity_menu_refresh)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved here and read back in onActivityCreated.
        outState.putSerializable("forumstatus", getForumStatus());
        super.onSaveInstanceState(outState);
    }

    /**
     * The arguments are read only while the field is null, so a status set by setter or login
     * event takes precedence over the one in the arguments.
     */
    private ForumStatus getForumStatus() {
        if (forumStatus == null && getArguments() != null)
            forumStatus = (ForumStatus) getArguments().getSerializable("forumstatus");
        return forumStatus;
    }

    private void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }


}
