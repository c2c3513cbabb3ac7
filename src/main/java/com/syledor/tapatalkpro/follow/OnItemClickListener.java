package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Actions of the follow list rows: onItemClick gets the action name and the row's user.
 */
public interface OnItemClickListener {
    void onItemClick(String action, Object object);

    void onSingleClick(String action, String value, int saId);

    void onSingleClickForum(String action, ForumStatus forumStatus);
}
