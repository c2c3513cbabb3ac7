/*
 * Combines subscription and new-topic pushes from several forums into one summary notification.
 * When no grouped records are stored, it falls back to a single notification of the push's kind.
 * Otherwise it bumps or creates this forum's record and saves it. It then reloads every record,
 * drops forums that are no longer known, and builds text from the summed count and the forum
 * names. The text is shown through NotificationTool with a GroupCallback. createViewPendingIntent
 * reads the fid and forum set by showNotification.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.data.PushDataStore;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.PushSettingsFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

public final class GroupNotification {

    NotificationTool notificationTool;
    TapatalkForum forum;
    String fid;
    private String type;
    /**
     * Set to the empty string and not changed in the shown code.
     */
    String emptyText = "";
    private ArrayList<PushDataBean> groupedBeans;
    private NotificationCallback callback;
    /**
     * Set only when one forum is in the group. It otherwise keeps its initial null.
     */
    private String iconUrl;
    private String groupTitle;
    private PushDataStore pushDataStore;
    Context context;
    Intent intent;

    public GroupNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
        this.pushDataStore = new PushDataStore(this.context);
    }

    // Builds the intent that opens the grouped subscription updates.
    static PendingIntent createViewPendingIntent(GroupNotification notification) {
        Intent viewIntent;
        // Branded builds open the forum as a shortcut on its sub-forum. Other builds open the
        // account screen on its subscription notifications for this forum, with a fixed analytics
        // type.
        if (StringUtil.isBrandedApp(notification.context)) {
            viewIntent = new Intent(notification.context, SlidingMenuActivity.class);
            viewIntent.putExtra("shortcut", true);
            viewIntent.putExtra("shortcutID", notification.intent.getExtras().getString("subfid"));
            viewIntent.putExtra("forumName", notification.forum.getName());
            viewIntent.putExtra("shortcutURL", notification.forum.getUrl());
            viewIntent.putExtra("forumId", notification.fid);
            viewIntent.putExtra("fromNotificationGroup", false);
        } else {
            viewIntent = new Intent(notification.context, AccountEntryActivity.class);
            viewIntent.putExtra("open_notification_sub", true);
            viewIntent.putExtra("forumId", notification.fid);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            viewIntent.putExtra("amplitudeType", "Push_GroupedSubSF_Local");
        }
        return PendingIntent.getActivity(notification.context,
                ("view_group_all" + System.currentTimeMillis()).hashCode(), viewIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final void showNotification() {
        fid = intent.getExtras().getString("fid");
        forum = ForumManager.getForumById(context, fid);
        type = intent.getExtras().getString("type");
        groupedBeans = pushDataStore.load(GroupCallback.KEY);
        // With nothing grouped yet, a single notification is shown using GROUPTYPE.EVERY and no
        // record is saved here. The fid must be numeric for the setting checks.
        if (groupedBeans.size() == 0) {
            if ("sub".equals(type)) {
                if (PushSettingsFragment.isSubscribedPushEnabled(context, Integer.valueOf(fid))) {
                    // For subscription pushes, the sub style setting chooses the subscription
                    // layout over the new-topic one.
                    if (ThemeSettings.isSubNotificationStyle(context)) {
                        new SubscribeNotification("sub", context, intent).handle(NotificationTool.GROUPTYPE.EVERY);
                    } else {
                        new NewTopicNotification("newtopic", context, intent).handle(NotificationTool.GROUPTYPE.EVERY);
                    }
                }
            } else {
                if (PushSettingsFragment.isNewTopicPushEnabled(context, Integer.valueOf(fid))) {
                    new NewTopicNotification("newtopic", context, intent).handle(NotificationTool.GROUPTYPE.EVERY);
                }
            }
        } else {
            callback = new GroupCallback(GroupNotification.this);
            PushDataBean pushBean = null;
            // If several records share this fid, the last one in the list wins, because the loop
            // keeps scanning after a match.
            for (int i = 0; i < groupedBeans.size(); i++) {
                pushBean = groupedBeans.get(i).getFid().equals(fid) ? groupedBeans.get(i) : pushBean;
            }
            if (pushBean != null) {
                // A repeat push from a forum already in the group only raises that record's count.
                pushBean.setCount(pushBean.getCount() + 1);
            } else {
                String topicid = intent.getExtras().getString("did");
                String topicTitle = intent.getStringExtra("title");
                pushBean = new PushDataBean();
                pushBean.setType(GroupCallback.KEY);
                pushBean.setFid(fid);
                ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
                PushContent pushContent = new PushContent();
                pushContent.author = intent.getStringExtra("author");
                pushContent.authorid = intent.getStringExtra("uid");
                pushContent.title = topicTitle;
                pushContent.content = intent.getStringExtra("content");
                pushContents.add(pushContent);
                pushBean.setPushContents(pushContents);
                // A first push from this forum starts a new record of the group type with count 1,
                // plus this push's author, title and content.
                pushBean.setCount(1);
            }
            pushDataStore.save(pushBean);
            // Reloads after saving so the list includes the new or updated record. Records of
            // forums removed since their push are left out.
            groupedBeans = pushDataStore.load(GroupCallback.KEY);
            for (int i = groupedBeans.size() - 1; i >= 0; i--) {
                if (ForumManager.getForumById(context, groupedBeans.get(i).getFid()) == null)
                    groupedBeans.remove(i);
            }
            // With exactly one forum left, its icon and name are used. With more forums, no icon
            // is set.
            if (groupedBeans.size() == 1) {
                iconUrl = forum.getIconUrl();
                groupTitle = forum.getName();
            } else {
                groupTitle = "Tapatalk";
            }
            // The total is the sum of the record counts, so counts of 2, 1 and 3 give 6.
            int count = 0;
            for (int i = 0; i < groupedBeans.size(); i++) {
                count = count + groupedBeans.get(i).getCount();
            }

            String bodyTitle = context.getString(R.string.every_group_you_have_updates, count);
            String message = "";
            // With more than three forums, only the first three are named, then a note for the
            // rest. Five forums give "A, B, C" plus the plural string with 2. Four forums use the
            // singular string with 1.
            if (groupedBeans.size() > 3) {
                for (int i = 0; i < groupedBeans.size(); i++) {
                    String id = groupedBeans.get(i).getFid();
                    TapatalkForum groupForum = ForumManager.getForumById(context, id);
                    if (i < 2) {
                        message += groupForum.getName() + ", ";
                    } else if (i < 3) {
                        message += groupForum.getName();
                    }
                }
                int number = groupedBeans.size() - 3;
                if (number == 1) {
                    message += context.getString(R.string.every_group_other_forum, number);
                } else {
                    message += context.getString(R.string.every_group_other_forums, number);
                }
            } else {
                // With three or fewer forums, every name is listed, comma-separated.
                for (int i = 0; i < groupedBeans.size(); i++) {
                    String id = groupedBeans.get(i).getFid();
                    TapatalkForum groupForum = ForumManager.getForumById(context, id);
                    if (i == groupedBeans.size() - 1) {
                        message += groupForum.getName();
                    } else {
                        message += groupForum.getName() + ", ";
                    }
                }
            }
            // The count line and the forum names are joined with no separator added here.
            String contentText = bodyTitle + message;
            String notiTitle = "Tapatalk";
            // Branded builds use a different fixed title.
            if (StringUtil.isBrandedApp(context)) {
                notiTitle = "ForumHub";
            }
            notificationTool.show(iconUrl, notiTitle, contentText, "", count, callback, intent);
        }

    }
}
