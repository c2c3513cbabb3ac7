/*
 * Static helpers used from a profile screen. Each one that starts something first logs a tracker
 * event, then opens a private message composer, a forum conversation composer, or a chat through
 * ChatManager. The forum status and the target user travel as intent extras whose keys must match
 * what the target activities read. A separate helper shows a dialog for when chat is not
 * available.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TopicItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;

public final class ProfileActions {

    /**
     * 聊天不支持时的弹窗
     */
    public static void showChatNotSupportedDialog(Activity activity) {
        // The dialog has a single negative button that only dismisses it and does nothing else.
        AlertDialog.Builder chatBuilder = new AlertDialog.Builder(activity);
        chatBuilder.setTitle(activity.getString(
            R.string.profiles_follow_chat_not_support_title));
        chatBuilder.setMessage(activity.getString(
            R.string.profiles_follow_chat_not_support_content));
        chatBuilder.setNegativeButton(
            activity.getString(R.string.profiles_follow_chat_not_support_btn),
            new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        chatBuilder.create().show();
    }

    /**
     * 从用户 profile 发起私信
     */
    public static void startPmFromProfile(Activity activity, ForumStatus forumStatus, UserBean userBean, String data_from) {
        // The instance is fetched and discarded before the static trackEvent call. Every helper
        // here that starts a screen keeps this same order.
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Forum Profile: : ForumPM", TapatalkTracker.TrackerType.ALL);

        Intent pmIntent = new Intent(activity, CreatePmActivity.class);
        pmIntent.putExtra("forumStatus", forumStatus);
        pmIntent.putExtra("userBean", userBean);
        // Uses the same action value of 6 as startPmToName. Here the recipient comes from the
        // userBean extra rather than a name.
        pmIntent.putExtra("action", 6);
        pmIntent.putExtra("data_from", data_from);
        activity.startActivity(pmIntent);

    }

    /**
     * 从用户 profile 发起聊天；topic 摘要为空时使用 data_from
     */
    public static void startChatFromProfile(Activity activity, ForumStatus forumStatus, TopicItem topicItem, ProfilesCheckFollowBean checkFollowBean, String data_from) {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Forum Profile: Chat", TapatalkTracker.TrackerType.ALL);

        // The event has already been tracked by this point, so a null checkFollowBean is still
        // counted even though no chat opens.
        if (checkFollowBean == null) {
            return;
        }

        // topicItem must be non-null. Only a null summary falls back to data_from, so an empty
        // summary still replaces it.
        String signature = data_from;
        if (topicItem.getSummary() != null) {
            signature = topicItem.getSummary();
        }
        // Avatar, username and target id all come from checkFollowBean; only the login state and
        // the signature come from elsewhere.
        TapaTalkToChatBean tapaTalkToChatBean = new TapaTalkToChatBean(checkFollowBean.isForumProfileEnable(), checkFollowBean.getAvatar(), signature,
            checkFollowBean.getUsername(), checkFollowBean.getTarget_au_id(), forumStatus.isLogin());
        tapaTalkToChatBean.setForumStatus(forumStatus);
        ChatManager.getInstance().openChat(activity, tapaTalkToChatBean);
    }

    /**
     * 向指定用户名发起私信
     */
    public static void startPmToName(Activity activity,ForumStatus forumStatus, String pmToName) {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Forum Profile: : ForumPM", TapatalkTracker.TrackerType.ALL);
        Intent pmIntent = new Intent(activity, CreatePmActivity.class);
        pmIntent.putExtra("forumStatus", forumStatus);
        // The recipient is given by name under "pmto", and unlike startPmFromProfile no
        // "data_from" extra is sent.
        pmIntent.putExtra("pmto", pmToName);
        pmIntent.putExtra("action", 6);
        activity.startActivity(pmIntent);
    }

    /**
     * 从用户Profile页发起会话
     */
    public static void startConversationFromProfile(Activity activity, UserBean userBean, ForumStatus forumStatus, String data_from) {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Forum Profile: : ForumPM", TapatalkTracker.TrackerType.ALL);

        Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
        intent.putExtra("is_newConversation", true);
        intent.putExtra("userBean", userBean);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("data_from", data_from);
        // "can_upload" is sent only when the caller is a ProfilesActivity. For any other caller
        // the extra is absent and the receiver falls back to its own default.
        if(activity instanceof ProfilesActivity) {
            intent.putExtra("can_upload", ((ProfilesActivity) activity).canUpload);
        }

        activity.startActivity(intent);
    }


    /**
     * 向指定用户名发起会话
     */
    public static void startConversationWithName(Activity activity, String pmToName, ForumStatus forumStatus) {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Forum Profile: : ForumPM", TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
        intent.putExtra("is_newConversation", true);
        // The target is given by name under "conversationName" instead of a userBean, and no
        // "data_from" is passed.
        intent.putExtra("conversationName", pmToName);
        intent.putExtra("forumStatus", forumStatus);
        if(activity instanceof ProfilesActivity) {
            intent.putExtra("can_upload", ((ProfilesActivity) activity).canUpload);
        }
        activity.startActivity(intent);
    }

}
