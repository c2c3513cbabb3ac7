/*
 * Builds every topic-style notification. Subclasses and TopTopicPushHandler pick the type, title
 * format and group type. show then turns the push extras into a Topic, an intent for
 * ThreadActivity and a PushTarget. The forum comes from the caller or from ForumManager, and a
 * missing forum stops show before anything is built. With EVERY, a one-item "push_all" record is
 * stored through PushDataStore before the notification is shown under the group's id.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.data.PushDataStore;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabType;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.push.PushTarget;

import java.util.ArrayList;

/**
 * A push about a topic of a forum (extras fid, did the topic, pid the post, author, title the
 * topic's title, content): its notification opens the topic at the post, and offers to mute the
 * forum.
 */
public class TopicPush {
    /**
     * Package-visible so the subclasses in this package can read them; forum is null-checked at
     * the start of show.
     */
    final Context context;
    final Intent intent;
    final TapatalkForum forum;

    public TopicPush(Context context, Intent intent, TapatalkForum forum) {
        this.context = context;
        this.intent = intent;
        this.forum = forum;
    }

    /** The push's forum is the stored forum of its extra fid. */
    public TopicPush(Context context, Intent intent) {
        this(context, intent, ForumManager.getForumById(context, intent.getStringExtra("fid")));
    }

    /**
     * Shows the notification titled by the format (author, topic title). EVERY starts the grouped
     * updates: the forum gets its "push_all" record and the notification takes the group's id.
     */
    public void show(String type, int titleFormat, NotificationTool.GROUPTYPE groupType) {
        if (forum == null) {
            return;
        }
        // fid is taken from the forum object, not from the extra, so it always matches the forum
        // placed in the intent.
        String fid = String.valueOf(forum.getId());
        String did = intent.getStringExtra("did");
        String pid = intent.getStringExtra("pid");
        Topic topic = new Topic();
        topic.setId(did);
        topic.setNewPost(true);
        topic.setTitle(intent.getStringExtra("title"));
        // Without pid the topic opens with no post target: post_id is null and getPost is false.
        if (pid != null) {
            topic.setPostId(pid);
        }
        Intent open = new Intent(context, ThreadActivity.class).putExtra("topic", topic).putExtra("post_id", pid)
                .putExtra("getPost", pid != null).putExtra("forum", forum).putExtra("forumId", fid)
                .putExtra("need_get_config", true).putExtra("channel", "push")
                .putExtra("notificationtab", NotificationTabType.PUSH_TAB)
                .putExtra("amplitudeType", "Push_" + type).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For type "sub", fid "7" and did "42" the key is "sub742", and the amplitudeType tag is
        // "Push_sub".
        String key = type + fid + did;
        if (groupType == NotificationTool.GROUPTYPE.EVERY) {
            key = GroupCallback.KEY;
            PushDataBean bean = new PushDataBean();
            bean.setType(GroupCallback.KEY);
            bean.setFid(fid);
            PushContent content = new PushContent();
            content.author = intent.getStringExtra("author");
            content.authorid = intent.getStringExtra("authorid");
            content.title = intent.getStringExtra("title");
            content.content = intent.getStringExtra("content");
            bean.setPushContents(new ArrayList<PushContent>());
            bean.getPushContents().add(content);
            // The record starts with exactly this one content and a count of 1, and it is saved
            // before the notification is shown.
            bean.setCount(1);
            new PushDataStore(context).save(bean);
        }
        // The title format receives the author and then the topic title; the mute action uses the
        // forum id and the same type.
        new NotificationTool(context, type).show(intent.getStringExtra("author_avatar"),
                context.getString(titleFormat, intent.getStringExtra("author"), intent.getStringExtra("title")),
                intent.getStringExtra("content"), forum.getName(), new PushTarget(context, key, open, fid, type), intent);
    }
}
