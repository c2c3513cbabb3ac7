/*
 * Turns an incoming push intent into app notifications. onPushReceived first records the receive
 * time and does one-time first-push bookkeeping. It then routes the push by its extras: location,
 * feed, chat, sync and top-topic pushes are handled first. Other pushes must pass the global push
 * setting, get an fid, and (for most types) be matched to a known forum and its user. Pushes that
 * pass reach dispatchPush, which picks a notification class by the "type" extra and per-forum
 * settings. dispatchPush always ends by handing the intent to NotificationTabHelper.
 */
package com.syledor.tapatalkpro.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.action.SyncAction;
import com.syledor.tapatalkpro.ads.AdLogger;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notificationtab.NotificationTabHelper;
import com.syledor.tapatalkpro.push.handlers.ActivationPushHandler;
import com.syledor.tapatalkpro.push.handlers.ChatPushHandler;
import com.syledor.tapatalkpro.push.handlers.FeedPushHandler;
import com.syledor.tapatalkpro.push.handlers.GroupSubPushHandler;
import com.syledor.tapatalkpro.push.handlers.LocationPushHandler;
import com.syledor.tapatalkpro.push.handlers.TopTopicPushHandler;
import com.syledor.tapatalkpro.push.handlers.BroadcastPushHandler;
import com.syledor.tapatalkpro.push.notifications.BlogNotification;
import com.syledor.tapatalkpro.push.notifications.ConvNotification;
import com.syledor.tapatalkpro.push.notifications.GroupNotification;
import com.syledor.tapatalkpro.push.notifications.LikeThankNotification;
import com.syledor.tapatalkpro.push.notifications.NewTopicNotification;
import com.syledor.tapatalkpro.push.notifications.PmNotification;
import com.syledor.tapatalkpro.push.notifications.QuoteNotification;
import com.syledor.tapatalkpro.push.notifications.SubscribeNotification;
import com.syledor.tapatalkpro.push.notifications.TagNotification;
import com.syledor.tapatalkpro.settings.PushSettingsFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

public final class PushReceiver {

    private static void dispatchPush(Context context, Intent intent) {
        // A global push setting of 0 means pushes are off. The method then returns before any
        // notification is built and before the notification-tab update at the end.
        if (ThemeSettings.getPushSetting(context) == 0) {
            return;
        }
        String pushType = intent.getExtras().getString("type");
        // The fid is parsed leniently. A missing, empty or non-numeric "fid" leaves 0, so "12"
        // gives 12 and "abc" gives 0.
        int fid = 0;
        if (!StringUtil.isEmptyString(intent.getExtras().getString("fid"))) {
            try {
                fid = Integer.valueOf(intent.getExtras().getString("fid"));
            } catch (Exception e) {
                fid = 0;
            }
        }

        if ("pm".equals(pushType)) {
            if (PushSettingsFragment.isPmPushEnabled(context, fid)) {
                // Keeps a comma-terminated list of forum ids that sent PM pushes. For example, ""
                // becomes "12,", and "12," with fid 7 becomes "12,7,". An id already in the list
                // is not added twice, though the value is written back either way.
                boolean found = false;
                SharedPreferences pref = AppPrefs.getDefaultPrefs(context);
                String fidSting = pref.getString(AppPrefs.fidKey, "");
                if (StringUtil.isEmptyString(fidSting)) {
                    fidSting = fidSting + fid + ",";
                } else {
                    found = StringUtil.splitIds(fidSting).contains(fid);
                    if (!found) {
                        fidSting = fidSting + fid + ",";
                    }
                }
                pref.edit().putString(AppPrefs.fidKey, fidSting).apply();
                new PmNotification(context, intent).handle();
            }
        } else if ("conv".equals(pushType)) {
            // Same forum-id list bookkeeping as the PM branch, under the same key, so PM and
            // conversation pushes share one list.
            if (PushSettingsFragment.isConvPushEnabled(context, fid)) {
                SharedPreferences prefs = AppPrefs.getDefaultPrefs(context);
                String fidSting = prefs.getString(AppPrefs.fidKey, "");
                boolean found = false;
                if (StringUtil.isEmptyString(fidSting)) {
                    fidSting = fidSting + fid + ",";
                } else {
                    found = StringUtil.splitIds(fidSting).contains(fid);
                    if (!found) {
                        fidSting = fidSting + fid + ",";
                    }
                }
                prefs.edit().putString(AppPrefs.fidKey, fidSting).apply();
                new ConvNotification(context, intent).handle();
            }

        } else if ("sub".equals(pushType)) {
            if (PushSettingsFragment.isSubscribedPushEnabled(context, fid)) {
                // The group style chooses the layout. "0" shows a single subscription
                // notification, "1" shows it in new-topic form, and any other value hands it to
                // GroupNotification.
                if ((ThemeSettings.getGroupStyle(context))
                        .equals("0")) {
                    new SubscribeNotification("sub", context, intent).handle(NotificationTool.GROUPTYPE.SINGLE);
                } else if ((ThemeSettings.getGroupStyle(context))
                        .equals("1")) {
                    new NewTopicNotification("newtopic", context, intent).handle(NotificationTool.GROUPTYPE.SINGLE);
                } else {
                    new GroupNotification(context, intent).showNotification();
                }
            }
        } else if ("like".equals(pushType)) {
            if (PushSettingsFragment.isLikePushEnabled(context, fid)) {
                new LikeThankNotification("like", context, intent).showNotification();
            }
        } else if ("thank".equals(pushType)) {
            // Thank pushes are gated by the like setting, not a separate one.
            if (PushSettingsFragment.isLikePushEnabled(context, fid)) {
                new LikeThankNotification("thank", context, intent).showNotification();
            }
        } else if ("quote".equals(pushType)) {
            if (PushSettingsFragment.isQuotePushEnabled(context, fid)) {
                new QuoteNotification(context, intent).showNotification();
            }
        } else if ("tag".equals(pushType)) {
            if (PushSettingsFragment.isMentionPushEnabled(context, fid)) {
                new TagNotification(context, intent).showNotification();
            }
        } else if ("newtopic".equals(pushType)) {
            if (PushSettingsFragment.isNewTopicPushEnabled(context, fid)) {
                // Only style "2" groups new-topic pushes. Styles "0" and "1" both show a single
                // new-topic notification.
                if ((ThemeSettings.getGroupStyle(context))
                        .equals("2")) {
                    new GroupNotification(context, intent).showNotification();
                } else {
                    new NewTopicNotification("newtopic", context, intent).handle(NotificationTool.GROUPTYPE.SINGLE);
                }
            }
        } else if ("blog".equals(pushType)) {
            if (PushSettingsFragment.isDefaultPushEnabled(context, fid)) {
                new BlogNotification(context, intent).showNotification();
            }
        }
        // This runs for every push that got past the global setting check, even if its type
        // matched no branch or its setting was off.
        new NotificationTabHelper();
        NotificationTabHelper.handleIntent(context, intent, false);
    }

    public final void onPushReceived(Context context, Intent intent) {
        // Uses commit(), so the receive time is written before the rest of the handling continues.
        AppPrefs.getDefaultPrefs(context).edit().putLong("latest_receive_push_time", System.currentTimeMillis()).commit();
        SharedPreferences spf = AppPrefs.getDefaultPrefs(context);
        boolean isFirstReceivedPush = spf.getBoolean(AppPrefs.firstReceivePush, true);
        // Runs only on the first push ever, since the flag is set to false here. The rate-us use
        // count starts at 1 if unset, and 10 is added but capped at 29. For example, 5 becomes 15
        // and 25 becomes 29, while 30 or more is left alone.
        if (isFirstReceivedPush) {
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(AppPrefs.firstReceivePush, false);
            int count = spf.getInt(AppPrefs.rateUsUseTapatalkCount, 1);
            if (count < 30) {
                if (count + 10 >= 30) {
                    editor.putInt(AppPrefs.rateUsUseTapatalkCount, 29);
                } else {
                    editor.putInt(AppPrefs.rateUsUseTapatalkCount, count + 10);
                }
            }
            editor.commit();
        }
        // A non-empty "location" extra takes precedence over the push type and ends handling here.
        if (!StringUtil.isEmptyString(intent.getExtras().getString("location"))) {
            new LocationPushHandler(context, intent).handle();
            return;
        }

        String type = intent.getExtras().getString("type");

        // Feed pushes return whether or not feed push is enabled, so they never reach the forum
        // checks.
        if ("f".equals(type)) {
            if (ThemeSettings.isFeedPushEnabled(context)) {
                new FeedPushHandler().handle(context, intent);
            }
            return;
        }

        if ("ttchat".equals(type)) {
            new ChatPushHandler(context, intent).handle();
            return;
        }
        // There is no return here, so a sync push also continues through the checks below as an
        // ordinary push.
        if ("sync".equals(type)) {
            new SyncAction(context).execute();
            new AdLogger(context).log();
        }

        // In branded builds the current forum's icon URL is added to the intent before any handler
        // below reads it.
        if (StringUtil.isBrandedApp(context)) {
            TapatalkForum layoutForum = ForumManager.getCurrentForum(context);
            if (layoutForum != null) {
                intent.putExtra("local_forum_icon_url", layoutForum.getIconUrl());
            }
        }

        // Top-topic pushes have their own setting and skip the global push setting check below.
        if ("top_topic".equals(type)) {
            if (ThemeSettings.isTopTopicPushEnabled(context)) {
                new TopTopicPushHandler(context, intent).handle();
            }

        } else {
            if (ThemeSettings.getPushSetting(context) == 0) {
                return;
            }
            String pushType = intent.getExtras().getString("type");
            String uid = intent.getExtras().getString("uid");
            String fid = intent.getExtras().getString("fid");
            // Pushes without "fid" fall back to "site_id", then to "0". The value is written back
            // into the intent so later handlers and dispatchPush can read "fid".
            if (fid == null) {
                fid = intent.getExtras().getString("site_id");
                if (fid != null) {
                    intent.putExtra("fid", fid);
                } else {
                    fid = "0";
                    intent.putExtra("fid", "0");
                }
            }
            TapatalkForum forum;
            // In branded builds the pushed fid is replaced by the current forum's id. A missing
            // author avatar is looked up by author id first, then by author name. Without a
            // current forum the pushed fid stays, and a push that needs the forum is dropped below.
            if (StringUtil.isBrandedApp(context)) {
                forum = ForumManager.getCurrentForum(context);
                if (forum != null)
                    intent.putExtra("fid", forum.getId().toString());
                String avatar = intent.getStringExtra("author_avatar");
                if (forum != null && StringUtil.isEmptyString(avatar)) {
                    if (!StringUtil.isEmptyString(intent.getStringExtra("authorid"))) {
                        avatar = StringUtil.getAvatarById(forum, intent.getStringExtra("authorid"));
                    } else if (!StringUtil.isEmptyString(intent.getStringExtra("author"))) {
                        avatar = StringUtil.getAvatarByName(forum, intent.getStringExtra("author"));
                    }
                    intent.putExtra("author_avatar", avatar);
                }
            } else {
                forum = ForumManager.getForumById(context, fid);
            }
            // Broadcast, group-subscription and activation pushes are handled before the forum
            // null check, so they run even when no forum is known.
            if ("bc".equals(pushType)) {
                new BroadcastPushHandler().handle(context, intent);
                return;

            } else if ("g_sub".equals(pushType)) {
                new GroupSubPushHandler().handle(context, intent);
                return;

            } else if ("activation".equals(pushType)) {
                new ActivationPushHandler().handle(context, intent);
                return;

            }

            if (forum == null) {
                return;
            }
            try {
                // A push is dropped when push is off for that forum. It is also dropped when it
                // names a uid that differs from the forum's stored user id. A push with no uid
                // passes.
                if (!PushSettingsFragment.isForumPushEnabled(context, forum.getId())) {
                    return;

                } else if (uid == null) {
                } else if (!uid.equals(forum.getUserId())) {
                    return;
                }

                dispatchPush(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
