/*
 * Opens a feed or search topic in ThreadActivity. It first looks up the topic's forum among stored
 * forums, and otherwise searches the directory for it. Both paths meet in open, which puts the
 * topic, forum and options into the intent.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import java.util.ArrayList;

/**
 * Opens a topic of a feed or search card in the thread screen. The topic's forum is the stored one,
 * or else the one the directory finds by the topic's forum id.
 */
public final class TopicOpener {
    private TopicOpener() {
    }

    /** channel: where the card was ("search", "account", ...); getPost: open at the topic's post. */
    public static void openTopic(final Activity activity, final Topic topic, final String channel, final boolean getPost) {
        TapatalkForum forum = ForumManager.getForumById(activity, topic.getTapatalkForumId());
        if (forum != null) {
            open(activity, forum, topic, channel, getPost);
            return;
        }
        // The forum id is used as the search keyword, and only the first result is taken. When the
        // search finds nothing, no screen opens and the caller is not told.
        new ForumSearchTask(activity).search(topic.getTapatalkForumId(), (ArrayList<TapatalkForum> forums) -> {
            if (!forums.isEmpty()) {
                open(activity, forums.get(0), topic, channel, getPost);
            }
        });
    }

    static void open(Activity activity, TapatalkForum forum, Topic topic, String channel, boolean getPost) {
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("forum", forum);
        // The forum id is also passed as a string, separately from the forum object.
        intent.putExtra("forumId", String.valueOf(forum.getId()));
        intent.putExtra("channel", channel);
        // Always true, on both the stored-forum path and the search path.
        intent.putExtra("need_get_config", true);
        intent.putExtra("getPost", getPost);
        intent.putExtra("post_id", topic.getPostId());
        activity.startActivity(intent);
    }
}
