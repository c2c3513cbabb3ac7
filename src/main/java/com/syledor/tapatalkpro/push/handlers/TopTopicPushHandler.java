/*
 * Shows the daily top topic through TopicPush. When the user does not follow the forum, a forum
 * object is built from the push, so TopicPush's null-forum check never drops this push.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.push.notifications.TopicPush;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * The daily pick: a top topic of a forum (extras fid, forum_name, forum_url, did, title, content),
 * also of a forum the user does not follow; the notification opens the topic.
 */
public final class TopTopicPushHandler {
    private final Context context;
    private final Intent intent;

    public TopTopicPushHandler(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void handle() {
        TapatalkForum forum = ForumManager.getForumById(context, intent.getStringExtra("fid"));
        if (forum == null) {
            forum = new TapatalkForum();
            // The id comes from StringUtil.toInt on fid. TopicPush rebuilds fid from this id, so
            // the key and the forumId extra carry the converted number.
            forum.setId(StringUtil.toInt(intent.getStringExtra("fid")));
            forum.setName(intent.getStringExtra("forum_name"));
            forum.setUrl(intent.getStringExtra("forum_url"));
        }
        // SINGLE with type "top_topic" gives one notification per forum and topic, tagged
        // "Push_top_topic".
        new TopicPush(context, intent, forum).show("top_topic", R.string.push_top_topic_title,
                NotificationTool.GROUPTYPE.SINGLE);
    }
}
