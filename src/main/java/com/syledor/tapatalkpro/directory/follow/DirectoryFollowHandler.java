/*
 * Shows a two-item dialog for a topic's forum. The first item opens the forum, directly when the
 * forum object is given and otherwise after a ForumSearchTask lookup by id. The second item
 * toggles the follow through FollowForumHelper and then asks the list to redraw.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.Activity;
import android.app.AlertDialog;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tools.NotifyDataSetChangedInterface;

import java.util.ArrayList;

/**
 * The menu of a feed card's forum: open the forum, or follow or unfollow it; the list redraws after a
 * follow change.
 */
public class DirectoryFollowHandler {
    private final Activity activity;

    public DirectoryFollowHandler(Activity activity) {
        this.activity = activity;
    }

    /** forum may be null: it is then found by the topic's forum id. */
    public void handle(final TapatalkForum forum, final Topic topic, final NotifyDataSetChangedInterface notify) {
        // The follow state comes from the topic's forum id rather than the forum object, so it
        // still works when forum is null. StringUtil.parseId turns the id string into the int that
        // ForumManager expects.
        boolean followed = ForumManager.isForumFollowed(activity, com.syledor.tapatalkpro.util.StringUtil.parseId(topic.getTapatalkForumId()));
        String name = forum != null ? forum.getName() : topic.getTapatalkForumName();
        // Which follow label shows is fixed when the dialog opens.
        String[] items = {activity.getString(R.string.open_forum, name),
                activity.getString(followed ? R.string.unfollow_forum : R.string.follow_forum, name)};
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (which == 0 && forum != null) {
                forum.openTapatalkForum(activity);
            } else if (which == 0) {
                // Only the first search result is opened; an empty result opens nothing.
                new ForumSearchTask(activity).search(topic.getTapatalkForumId(), (ArrayList<TapatalkForum> forums) -> {
                    if (!forums.isEmpty()) {
                        forums.get(0).openTapatalkForum(activity);
                    }
                });
            } else {
                // Any index other than 0 is the follow item, and notifyDataSetChanged runs right
                // after followForumById returns.
                new FollowForumHelper(activity, false).followForumById(forum, topic.getTapatalkForumId());
                if (notify != null) {
                    notify.notifyDataSetChanged();
                }
            }
        }).show();
    }
}
