/*
 * Shows like and thank notifications for a user's posts. showNotification looks up the record
 * stored for the same action, forum and topic. A new record is saved with one author. An existing
 * record gets the new sender, up to three authors, and the text names them.
 * createViewPendingIntent turns the received push intent itself into a launch of the thread at the
 * liked post.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.data.PushDataStore;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabType;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.PushSettingsFragment;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

public final class LikeThankNotification {

    PushDataBean pushData;
    NotificationTool notificationTool;
    TapatalkForum forum;
    /**
     * Either "like" or "thank". Any value other than "like" is treated as "thank".
     */
    String actionType;
    Context context;
    Intent intent;
    private PushDataStore pushDataStore;
    private NotificationCallback callback;

    public LikeThankNotification(String actionType, Context context, Intent intent) {
        this.actionType = actionType;
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
        this.pushDataStore = new PushDataStore(this.context);
    }

    // Points the push intent at the liked post in its thread.
    static PendingIntent createViewPendingIntent(LikeThankNotification notification) {
        String topicId = notification.intent.getStringExtra("did");
        String postId = notification.intent.getStringExtra("pid");
        Topic topic = new Topic();
        topic.setNewPost(true);
        topic.setId(topicId);
        // The post id is optional. Without it the topic is opened with no target post, though
        // "post_id" is still put as null.
        if (postId != null) {
            topic.setPostId(postId);
        }
        // The received intent is changed in place, so every extra from the push is carried into
        // the thread launch along with these.
        notification.intent.setClass(notification.context, ThreadActivity.class);
        notification.intent.putExtra("notificationtab", NotificationTabType.TYPE_LIKE);
        notification.intent.putExtra("topic", topic);
        notification.intent.putExtra("post_id", postId);
        notification.intent.putExtra("isFromPush", true);
        notification.intent.putExtra("pushDataBean", notification.pushData);
        notification.intent.putExtra("forum", notification.forum);
        notification.intent.putExtra("forumId", "" + notification.forum.getId());
        notification.intent.putExtra("viewlike", true);
        notification.intent.putExtra("need_get_config", true);
        notification.intent.putExtra("getPost", true);
        String amplitudeType = NotificationTool.getAmplitudeType(notification.intent);
        if (!StringUtil.isEmptyString(amplitudeType)) {
            notification.intent.putExtra("amplitudeType", amplitudeType);
        } else {
            // Used when NotificationTool finds no analytics type for the push.
            notification.intent.putExtra("amplitudeType", "Push_ViewLike");
        }
        // The action is keyed by forum and topic. The request code adds the current time, so each
        // notification gets a new PendingIntent.
        notification.intent.setAction("viewlike" + (notification.forum.getId() + topicId).hashCode());
        notification.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(notification.context,
                ("viewlike" + topicId + System.currentTimeMillis()).hashCode(), notification.intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final void showNotification() {
        String fid = intent.getExtras().getString("fid");
        String did = intent.getExtras().getString("did");
        String avatarUrl = intent.getExtras().getString("author_avatar");
        forum = ForumManager.getForumById(context, fid);
        // The forum and like setting are checked again here, and thank pushes use the like setting
        // too. The fid must be numeric.
        if (forum == null || !PushSettingsFragment.isLikePushEnabled(context, Integer.valueOf(fid))) return;
        String notificationTitle;
        String action;
        if (actionType.equals("like")) {
            action = context.getResources().getString(R.string.notificationme_likeyourpost);
        } else {
            action = context.getResources().getString(R.string.notificationme_thankedyourpost);
        }
        notificationTitle = intent.getStringExtra("author") + action;

        // Records are matched by action type, fid and topic id. Repeated likes on the same topic
        // therefore build up one record instead of separate ones.
        pushData = pushDataStore.find(actionType, fid, did);
        String notificationContent;
        if (pushData == null) {
            notificationContent = intent.getStringExtra("author") + action + intent.getStringExtra("title");
            pushData = new PushDataBean();
            if (actionType.equals("like")) {
                pushData.setType("like");
            } else {
                pushData.setType("thank");
            }
            pushData.setFid(fid);
            pushData.setPid(did);
            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent pushContent = new PushContent();
            pushContent.author = intent.getStringExtra("author");
            pushContent.authorid = intent.getStringExtra("uid");
            pushContents.add(pushContent);
            pushData.setPushContents(pushContents);
            pushDataStore.save(pushData);

        } else {
            ArrayList<PushContent> beans = pushData.getPushContents();
            PushContent sender = new PushContent();
            sender.author = intent.getStringExtra("author");
            sender.authorid = intent.getStringExtra("uid");

            // Below three entries, the sender is added only if no stored author has the same name,
            // and empty names are skipped when comparing. [A, B] plus A stays [A, B], while [A, B]
            // plus C becomes [A, B, C].
            if (beans.size() < 3) {
                boolean isAuthorSame = false;
                for (int i = 0; i < beans.size(); i++) {
                    String author = beans.get(i).author;
                    if (!StringUtil.isEmptyString(author)) {
                        if (author.equals(sender.author)) {
                            isAuthorSame = true;
                            break;
                        }
                    }
                }
                if (!isAuthorSame) {
                    beans.add(sender);
                }
            } else {
                // At three entries, the oldest is dropped and the sender appended with no
                // duplicate check. [A, B, C] plus D gives [B, C, D].
                beans.remove(0);
                beans.add(sender);
            }
            pushData.setPushContents(beans);
            pushDataStore.save(pushData);
            String content = "";
            // Stored authors are joined with ", " and the notificationsub_andothers string follows
            // the last one. [A, B] gives "A, B" plus that string.
            for (int i = 0; i < beans.size(); i++) {
                if (i != beans.size() - 1) {
                    content = content + beans.get(i).author + ", ";
                } else {
                    content = content + beans.get(i).author + context.getString(R.string.notificationsub_andothers);
                }
            }

            notificationContent = content + action + intent.getStringExtra("title");
        }
        // LikeThankCallback gets this object, the fid and the topic id.
        callback = new LikeThankCallback(LikeThankNotification.this, fid, did);
        notificationTool.show(avatarUrl, notificationTitle, notificationContent, forum.getName(), callback, intent);

    }
}
