/*
 * Shows a notification for a blog push. showNotification resolves the forum from the push's fid
 * and saves a push record for the blog. It then passes the title, content and icons to
 * NotificationTool with a BlogCallback. createViewPendingIntent and addActions read the forum and
 * blogId that showNotification sets, and they read notificationKey. They must therefore run after
 * showNotification, once notificationKey is set.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.data.PushDataStore;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabType;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

public final class BlogNotification {


    /**
     * Created with the "blog" channel or type key in the constructor.
     */
    NotificationTool notificationTool;
    TapatalkForum forum;
    Context context;
    Intent intent;
    String blogId;
    private PushDataBean pushData;
    /**
     * Its hash is the notification id passed to the view and mute intents. It must be non-null
     * before either intent is built.
     */
    String notificationKey;
    private NotificationCallback callback;
    private PushDataStore pushDataStore;

    public BlogNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context, "blog");
        this.pushDataStore = new PushDataStore(this.context);
    }

    // Adds the "view" and "mute" actions to the notification, except in branded builds.
    static void addActions(BlogNotification notification, NotificationCompat.Builder builder) {
        if (!StringUtil.isBrandedApp(notification.context)) {
            builder.addAction(R.drawable.notification_view,
                    notification.context.getString(R.string.notification_settings_view),
                    notification.createViewPendingIntent());
            String muteTitle = notification.context.getString(R.string.notification_settings_mute);
            String did = notification.intent.getStringExtra("did");
            notification.intent.getExtras().getString("uid");
            Intent muteIntent = new Intent(notification.context, AccountEntryActivity.class);
            // Opens the account screen on tab 1 with the mute dialog. The forum, sub-forum and
            // notification id are passed so that the right notification can be muted.
            muteIntent.putExtra(AccountEntryActivity.EXTRA_TAB_POSITION, 1);
            muteIntent.putExtra("showMuteDialog", true);
            muteIntent.putExtra("notification_sub_fid", notification.intent.getExtras().getString("subfid"));
            muteIntent.putExtra("notification_forum_id", notification.intent.getExtras().getString("fid"));
            muteIntent.putExtra("push_notification_id", notification.notificationKey.hashCode());
            muteIntent.putExtra("notificationType", "blog");
            muteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Derives the action from the concatenated forum id and blog id. Intents for different
            // blogs therefore differ, while repeats for the same blog share an action.
            muteIntent.setAction("view_blog" + (notification.forum.getId() + notification.blogId).hashCode());
            builder.addAction(R.drawable.notification_mute, muteTitle,
                    PendingIntent.getActivity(notification.context,
                            ("view_blog" + did + System.currentTimeMillis()).hashCode(), muteIntent, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /**
     * Builds the tap target, which opens BlogActivity on this blog and this forum. The push's
     * analytics type is added only when NotificationTool finds a non-empty one.
     */
    final PendingIntent createViewPendingIntent() {
        Intent viewIntent = new Intent();
        viewIntent.setClass(context, BlogActivity.class);
        viewIntent.putExtra("notificationtab", NotificationTabType.TYPE_BLOG);
        viewIntent.putExtra("blogId", blogId);
        viewIntent.putExtra("blogTitle", intent.getStringExtra("title"));
        viewIntent.putExtra("forum", forum);
        viewIntent.putExtra("isFromPush", true);
        viewIntent.putExtra("need_get_config", true);
        viewIntent.putExtra("fid", String.valueOf(forum.getId()));
        viewIntent.putExtra("push_notification_id", notificationKey.hashCode());
        String amplitudeType = NotificationTool.getAmplitudeType(intent);
        if (!StringUtil.isEmptyString(amplitudeType)) {
            viewIntent.putExtra("amplitudeType", amplitudeType);
        }
        viewIntent.setAction(
                "view_blog" + (forum.getId() + blogId).hashCode());
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context,
                ("view_blog" + blogId + System.currentTimeMillis()).hashCode(),
                viewIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final void showNotification() {
        String fid = intent.getExtras().getString("fid");
        blogId = intent.getExtras().getString("blog_id");
        forum = ForumManager.getForumById(context, fid);
        String smallAvatarUrl = intent.getStringExtra("topic_image");
        // An fid that matches no known forum ends handling, with nothing stored and nothing shown.
        if (forum == null) {
            return;
        } else {
            String bigAvatarUrl = forum.getIconUrl();

            // The blog is stored as a record of type "blog" with its id as pid. The author and uid
            // are kept as the single content entry. The record is saved before the notification is
            // shown.
            pushData = new PushDataBean();
            pushData.setType("blog");
            pushData.setFid(fid);
            pushData.setPid(blogId);
            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent pushContent = new PushContent();
            pushContent.author = intent.getStringExtra("author");
            pushContent.authorid = intent.getStringExtra("uid");
            pushContents.add(pushContent);
            pushData.setPushContents(pushContents);
            pushDataStore.save(pushData);

            String notificationTitle = intent.getStringExtra("title");
            String contentText = intent.getStringExtra("content");
            // BlogCallback is given this object and the fid. It is presumably the path by which
            // the notification calls back into addActions and createViewPendingIntent.
            callback = new BlogCallback(BlogNotification.this, fid);
            notificationTool.show(bigAvatarUrl, smallAvatarUrl, notificationTitle, contentText,
                    forum.getName(), callback);
        }
    }
}
