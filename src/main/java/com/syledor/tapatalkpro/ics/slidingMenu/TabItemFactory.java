/*
 * Maps numeric menu ids to tab fragments and tab titles, and opens a thread screen.
 * createTabFragment first asks getTabTitle for the id's title and builds a fragment for the
 * built-in ids. In rebranded apps, other ids fall back to the config's WEB and SUB-FORUM tabs. The
 * title and id are then stamped onto the result. The MENU_ constants are the ids shared with the
 * sliding menu's click switch and with RebrandingTab.getMenuId.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.activity.forum.browse.BrowseFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumFragment;
import com.syledor.tapatalkpro.activity.forum.more.MoreFragment;
import com.syledor.tapatalkpro.activity.forum.tab.TabManager;
import com.syledor.tapatalkpro.activity.forum.trending.TrendingFragment;
import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.chat.ChatTabFragment;
import com.syledor.tapatalkpro.forum.home.blog.BlogHomeFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.subscribe.SubscribedTabFragment;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class TabItemFactory {

  /**
   * Returns null when no fragment fits the id: an unknown id in a non-rebranded app, or one that
   * no WEB or SUB-FORUM config tab resolves. source is only read for MENU_MORE, whose getMoreTabs
   * list seeds the MoreFragment.
   */
  public static BaseTabFragment createTabFragment(Activity activity, ForumStatus forumStatus, int id, TabManager source) {
    BaseTabFragment f = null;

    String tabTitle = getTabTitle(activity, forumStatus, id);
    switch (id) {
      case MENU_UNREAD:
        f = TopicTabFragment.newInstance(TopicListType.UNREAD, MENU_UNREAD);
        break;
      case MENU_PARTICIPATED:
        f = TopicTabFragment.newInstance(TopicListType.PARTICIPATED, MENU_PARTICIPATED);
        break;
      case MENU_TIMELINE:
        f = TopicTabFragment.newInstance(TopicListType.TIMELINE, MENU_TIMELINE);
        break;
      case MENU_SUBSCRIBED:
        f = SubscribedTabFragment.newInstance();
        break;
      case MENU_BLOGS:
        f = BlogHomeFragment.newInstance();
        break;
      case MENU_MESSAGES:
        int forumId = forumStatus.tapatalkForum.getId().intValue();
        f = ChatTabFragment.newInstance(forumId, true);
        f.setTabTitle(tabTitle);
        break;
      case MENU_DISCUSSION:
        // The trending list is keyed by the forum id, parsed from its string form with
        // StringUtil.toInt.
        f = TrendingFragment.newInstance(StringUtil.toInt(forumStatus.getForumId()));
        break;
      case MENU_BROWSE:
        f = BrowseFragment.newInstance();
        break;
      case TabItemFactory.MENU_MORE:
        f = MoreFragment.newInstance(source.getMoreTabs());
        break;
      default:
        if (StringUtil.isRebrandedApp(activity)) {
          RebrandingConfig rebrandingConfig = forumStatus.getRebrandingConfig();
          if (rebrandingConfig != null) {
            ArrayList<RebrandingTab> tabList = rebrandingConfig.getTabList();
            // Walks the config tabs and stops at the first one with this id that is WEB or
            // SUB-FORUM; a matching tab with any other name is passed over and the search
            // continues.
            for (Iterator<RebrandingTab> iterator = tabList.iterator(); iterator.hasNext(); ) {
              RebrandingTab tab = iterator.next();
              if (tab.getMenuId() == id) {
                if (tab.getName().equalsIgnoreCase("WEB")) {
                  String name = tab.getDisplayName();
                  // For a WEB tab with no display name, the title is derived from the URL stored
                  // in the tab's value.
                  if (StringUtil.isEmpty(name))
                    name = StringUtil.getTitleFromUrl(tab.getValue());
                  f = WebTabFragment.newInstance(tab.getValue(), name);
                  f.setTabTitle(name);
                  break;
                }
                if (tab.getName().equalsIgnoreCase("SUB-FORUM")) {
                  Subforum subforum = forumStatus.getForumById(activity, tab.getValue());
                  // An id that ForumStatus cannot resolve still ends the search but leaves f null.
                  if (subforum != null) {
                    SubforumFragment fragment = SubforumFragment.newInstance(subforum);
                    if (!StringUtil.isEmpty(tab.getDisplayName())) {
                      fragment.setTabTitle(tab.getDisplayName());
                    } else {
                      fragment.setTabTitle(subforum.getName());
                    }
                    f = fragment;
                  }
                  break;
                }
              }
            }
          }
        }
    }
    // A non-empty title overrides any title set inside the switch. The menu id is stamped so
    // callers can match the fragment back to its tab.
    if (f != null) {
      // For example, a WEB tab with an empty display name gets an empty title from getTabTitle, so
      // the URL-derived title set above survives; with a display name, both titles are the same.
      if (!StringUtil.isEmpty(tabTitle))
        f.setTabTitle(tabTitle);
      f.setMenuId(id);
    }
    return f;
  }

  /**
   * Menu ids used as switch labels here and in SlidingMenuFragment, and compared with
   * RebrandingTab.getMenuId. They must stay distinct; ids for rebranded custom tabs come from the
   * config instead.
   */
  public static final int MENU_MORE = 9001;

  public static final int MENU_TIMELINE = 1016;
  public static final int MENU_SUBSCRIBED = 1019;
  public static final int MENU_MESSAGES = 1091;
  public static final int MENU_BROWSE = 7003;
  public static final int MENU_BLOGS = 1201;
  public static final int MENU_PARTICIPATED = 1014;
  public static final int MENU_DISCUSSION = 2002;
  public static final int MENU_UNREAD = 1013;
  public static final int MENU_ACCOUNT = 1026;
  public static final int MENU_LOGIN = 1027;
  public static final int MENU_SETTINGS = 1029;
  public static final int MENU_LOGOUT = 1032;


  /**
   * A rebranded app uses the display name of the first config tab with this id. When that is empty
   * or absent, built-in ids get a string resource and unknown ids an empty string. For example,
   * MENU_UNREAD with no config tab yields R.string.home_page_unread.
   */
  public static final String getTabTitle(Activity activity, ForumStatus forumStatus, int id) {
    String title = "";
    if (StringUtil.isRebrandedApp(activity)) {
      if (forumStatus.getRebrandingConfig() != null) {
        ArrayList<RebrandingTab> tabList = forumStatus.getRebrandingConfig().getTabList();
        for (Iterator<RebrandingTab> iterator = tabList.iterator(); iterator.hasNext(); ) {
          RebrandingTab tab = iterator.next();
          if (tab.getMenuId() == id) {
            title = tab.getDisplayName();
            break;
          }
        }
      }
    }
    if (StringUtil.isEmpty(title)) {
      switch (id) {
        case MENU_TIMELINE:
          title = activity.getString(R.string.home_page_timeline);
          break;
        case MENU_PARTICIPATED:
          title = activity.getString(R.string.home_page_participated);
          break;
        case MENU_UNREAD:
          title = activity.getString(R.string.home_page_unread);
          break;
        case MENU_SUBSCRIBED:
          title = activity.getString(R.string.home_page_subscribed);
          break;
        case MENU_BLOGS:
          title = activity.getString(R.string.home_page_blogs);
          break;
        case MENU_MESSAGES:
          title = activity.getString(R.string.home_tab_chat);
          break;
        case MENU_DISCUSSION:
          title = activity.getString(R.string.home_trending_discussions);
          break;
        case MENU_BROWSE:
          title = activity.getString(R.string.home_page_browse);
          break;
        case MENU_MORE:
          title = activity.getString(R.string.More);
          break;
        default:
          title = "";
          break;
      }
    }
    return title;
  }

  /**
   * Opens ThreadActivity for one topic, passing the forum status, the topic id and
   * force_view_thread set to true.
   */
  public static void openThread(Activity activity, ForumStatus forumStatus, String topicId) {
    Intent intent = new Intent(activity, ThreadActivity.class);
    intent.putExtra("forumStatus", forumStatus);
    intent.putExtra("topic_id", topicId);
    intent.putExtra("force_view_thread", true);
    activity.startActivity(intent);
  }


}
