package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * A page of the forum home pager (TabItemFactory): its title and the menu id it was made for. The
 * page reads the forum from its host, the forum home or a subforum's topic screen.
 */
public class BaseTabFragment extends BaseFragment {
    private String tabTitle;
    private int menuId;

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public ForumStatus getForumStatus() {
        Activity activity = getActivity();
        if (activity instanceof SlidingMenuActivity) {
            return ((SlidingMenuActivity) activity).forumStatus;
        }
        return activity instanceof SubforumTopicActivity ? ((SubforumTopicActivity) activity).forumStatus : null;
    }
}
