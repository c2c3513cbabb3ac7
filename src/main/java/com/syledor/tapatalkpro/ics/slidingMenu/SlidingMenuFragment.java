/*
 * Builds and drives the sliding side menu of a forum screen. onCreateView inflates the layout and
 * binds its views. onActivityCreated runs afterwards: it reads the ForumStatus from the arguments,
 * assembles the tab list, fills the user header and wires the click handlers. Menu rows come from
 * a TabMenuAdapter, and each tap is routed by the row's menu id to login, settings, logout, a web
 * page or a subforum. The hosting SlidingMenuActivity closes the menu and shows progress.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.ForumLoginHelper;
import com.syledor.tapatalkpro.activity.forum.ForumActivityHelper;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginLauncher;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.ArrayList;
import java.util.List;

public final class SlidingMenuFragment extends BaseFragment {


    private ListView menuList;
    SlidingMenuActivity activity;
    private RoundedImageView avatarView;
    private TtfTypeTextView usernameView;
    private TtfTypeTextView forumNameView;
    private RelativeLayout userLayout;
    private View rootView;

    /**
     * Set from the arguments in onActivityCreated and read by the click handlers afterwards.
     */
    ForumStatus forumStatus;


    /**
     * Shared with the item-click handler, which maps a clicked position back to its TabItem.
     */
    TabMenuAdapter tabAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingMenuActivity) getActivity();
        // The arguments must carry a ForumStatus under this key, because it is dereferenced right
        // away with no null check.
        Bundle b = getArguments();
        forumStatus = (ForumStatus) b.getSerializable("tag_javabean_forumstatus");
        // Stays null when there is no rebranding config; TabMenuAdapter then reports zero rows, so
        // the menu list is empty.
        List<TabItem> tabItemList = null;
        RebrandingConfig rebrandingConfig = forumStatus.getRebrandingConfig();
        if (rebrandingConfig != null) {
            // Tab types that a rebranding config may add to the menu
            ArrayList<String> customTabNames = new ArrayList<>();
            customTabNames.add("PEOPLE");
            customTabNames.add("WEB");
            customTabNames.add("SUB-FORUM");
            ArrayList<TabItem> customTabItems = new ArrayList<>();
            ArrayList<RebrandingTab> tabList = rebrandingConfig.getTabList();
            ArrayList<String> remainingNames = new ArrayList<>(customTabNames);
            RebrandingTab accountTab = null;
            RebrandingTab loginTab = null;
            RebrandingTab settingsTab = null;
            if (!StringUtil.isEmptyList(tabList)) {
                // Each config tab is checked against every custom name. Because the names differ,
                // a PEOPLE, WEB or SUB-FORUM tab is added exactly once, in config order. ACCOUNT,
                // LOGIN and SETTINGS tabs are only remembered, and a later tab with the same name
                // replaces an earlier one.
                for (RebrandingTab tab : tabList) {
                    for (String name : customTabNames) {
                        if (name.equalsIgnoreCase(tab.getName())) {
                            customTabItems.add(TabItem.getTabItem(activity, tab.getMenuId(), tab));
                            remainingNames.remove(name);
                            continue;
                        }
                        if ("ACCOUNT".equalsIgnoreCase(tab.getName())) {
                            accountTab = tab;
                            continue;
                        }
                        if ("LOGIN".equalsIgnoreCase(tab.getName())) {
                            loginTab = tab;
                            continue;
                        }
                        settingsTab = "SETTINGS".equalsIgnoreCase(tab.getName()) ? tab : settingsTab;
                    }
                }
            }
            // Final order is Discussion, then Login and Account when logged out, then the custom
            // tabs and Settings, then Logout when logged in. For example, a logged-out user with
            // config tabs [WEB, ACCOUNT] gets Discussion, Login, Account (built with the ACCOUNT
            // tab), the web tab and Settings.
            boolean isLogin = forumStatus != null && forumStatus.isLogin();
            tabItemList = new ArrayList<>();
            tabItemList.add(TabItem.getTabItem(activity, TabItemFactory.MENU_DISCUSSION));
            if (!isLogin) {
                tabItemList.add(TabItem.getTabItem(activity, TabItemFactory.MENU_LOGIN, loginTab));
                tabItemList.add(TabItem.getTabItem(activity, TabItemFactory.MENU_ACCOUNT, accountTab));
            }
            tabItemList.addAll(customTabItems);
            tabItemList.add(TabItem.getTabItem(activity, TabItemFactory.MENU_SETTINGS, settingsTab));
            if (isLogin) {
                tabItemList.add(TabItem.getTabItem(activity, TabItemFactory.MENU_LOGOUT));
            }
        }
        tabAdapter = new TabMenuAdapter(activity, tabItemList);
        // Each ThemeUtils call picks one of the two given values according to the active theme, a
        // white-based or a black-based colour.
        rootView.setBackgroundResource(ThemeUtils.selectColorForTheme(activity,
                R.color.all_white,
                R.color.background_black_2c2e30));

        userLayout.setBackgroundColor(ThemeUtils.selectColorForTheme(activity,
                ThemeUtils.getPrimaryThemeColor(activity),
                activity.getResources().getColor(R.color.background_black_4f5255)));
        ImageLoader.loadImage(forumStatus.getAvatarUrl(), avatarView, ThemeUtils.selectColorForTheme(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
        String username = forumStatus.tapatalkForum.getDisplayNameOrUsername();
        // The guest label is shown unless the user is logged in and has a non-empty display name
        // or username.
        usernameView.setText(forumStatus.isLogin() && !StringUtil.isEmpty(username) ? username : activity.getString(R.string.fav_guest_label));
        forumNameView.setText(forumStatus.tapatalkForum.getName());
        menuList.setAdapter(tabAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long itemId) {
                // The menu is closed before any action, so even a Discussion tap, which does
                // nothing else, dismisses it.
                activity.closeMenu();
                final TabItem tabItem = tabAdapter.getTabItem(position);
                switch (tabItem.getMenuId()) {
                    case TabItemFactory.MENU_ACCOUNT: {
                        // Account goes through LoginLauncher, while Login goes through the
                        // activity's own openLogin.
                        LoginLauncher.startLoginFlow(activity);
                        break;
                    }

                    case TabItemFactory.MENU_LOGIN: {
                        activity.openLogin();
                        break;
                    }

                    case 1028: {
                        ForumActivityHelper.openMenuPage(activity, forumStatus);
                        break;
                    }

                    case TabItemFactory.MENU_SETTINGS: {
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        intent.putExtra("channel", "settings");
                        // SettingsActivity receives the forum status under the key forumstatus,
                        // alongside the settings channel.
                        intent.putExtra("forumstatus", forumStatus);
                        activity.startActivity(intent);
                        break;
                    }

                    case TabItemFactory.MENU_LOGOUT: {
                        // Logout only runs while logged in. A progress indicator stays up until
                        // ForumLoginHelper reports completion through the callback.
                        if (forumStatus != null && forumStatus.isLogin()) {
                            activity.closeMenu();
                            activity.showProgress();
                            ForumLoginHelper.logout(activity, forumStatus, new ForumLoadCallback() {

                                @Override
                                public void onLoadFinished() {
                                    activity.hideProgress();
                                    // Rebranded apps stay on this screen and rebuild their tabs
                                    // starting from the first one; other apps hand off to the
                                    // activity's logged-out handling.
                                    if(StringUtil.isRebrandedApp(activity)) {
                                        activity.currentTabIndex = 0;
                                        activity.refreshTabs();
                                    }
                                    else
                                        activity.onLoggedOut();
                                }

                            });
                        }
                        break;
                    }

                    case TabItemFactory.MENU_DISCUSSION: {
                        break;
                    }

                    // Custom tabs from the rebranding config carry their own menu ids, so they
                    // land here and are told apart by name.
                    default: {
                        if (tabItem.getName().equalsIgnoreCase("WEB")) {
                            // For WEB tabs the value holds the URL, and the display name becomes
                            // the browser title.
                            new FinestWebView.Builder((Context) activity).titleDefault(tabItem.getDisplayName()).show(tabItem.getValue());
                        } else if (tabItem.getName().equalsIgnoreCase("SUB-FORUM")) {
                            // For SUB-FORUM tabs the value is a forum id, resolved through
                            // ForumStatus before the topic list opens.
                            Subforum subforum = forumStatus.getForumById(activity, tabItem.getValue());
                            Intent intent = new Intent(activity, SubforumTopicActivity.class);
                            intent.putExtra("tag_javabean_subforum", subforum);
                            intent.putExtra("tag_javabean_forumsatus", forumStatus);
                            getActivity().startActivity(intent);
                            StringUtil.overrideActivityTransition(activity);
                        }
                    }

                }

            }

        });

        // Registering a listener makes the root clickable, so taps on empty menu space are
        // consumed here instead of reaching views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                return;
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests get no profile. A logged-in user opens their own profile, built from the
                // forum's stored name, user id and icon URL.
                if (forumStatus.isLogin()) {
                    UserInfo user = new UserInfo();
                    user.initUserInfo(forumStatus.tapatalkForum.getDisplayNameOrUsername(), forumStatus.getUserId(), forumStatus.tapatalkForum.getUserIconUrl());
                    ProfileOpener.openProfile(activity, user, forumStatus, null, "", false);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        // Views are bound here because onActivityCreated, which runs after this method, uses all
        // of them.
        rootView = inflater.inflate(R.layout.ics_leftmenu, container, false);
        menuList = (ListView) rootView.findViewById(R.id.menu_list);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.usericon);
        usernameView = (TtfTypeTextView) rootView.findViewById(R.id.username);
        forumNameView = (TtfTypeTextView) rootView.findViewById(R.id.forum_name);
        userLayout = (RelativeLayout) rootView.findViewById(R.id.sliding_menu_user);
        return rootView;
    }
}
