/*
 * Holds the names of stored preference keys as static strings, with a few builders that derive a
 * key from a forum, a URL or a count. It also has helpers that read and write booleans in the
 * default SharedPreferences file or in the separate "per_prefs" and "byo_prefs" files. A getter
 * and setter pair only matches when both use the same file and the same key suffix. The
 * unread-only filter setters and setShowSuggestedCard write with commit(), which blocks the
 * calling thread, while setCollapsed uses apply(), which writes in the background.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.fragment.DirectoryListFragment;

/**
 * SharedPreferences 的访问路径统一在此定义并提供静态方法以获得
 */
@SuppressWarnings("unused")
public final class AppPrefs {

    /**
     * The stored key is the string value, not the field name, so changing a value orphans data
     * saved under the old text.
     */
    public static String notificationLastVisit = "notification_lastvisit";
    public static String notificationPushType = "notification_pushtype";
    // notification
    public static String notificationEditProfileTime = "notification_editprofiletime";
    public static String needCreateEditProfilePush = "need_createeditprofilepush";

    public static String notificationTabShowBanner = "notificationtab_showbanner";
    public static String notificationTabYouNeedRefresh = "notificationtab_you_needrefresh";
    public static String notificationTabSubNeedRefresh = "notificationtab_sub_needrefresh";

    // rate us 
    public static String rateUsNeedShow = "rateus_need_show";
    public static String rateUsUseTapatalkCount = "rateus_usetapatalkcount";
    public static String rateUsNeedAddUseTapatalkCountForLike = "rateus_needadd_usetapatalkcount_forlike";
    public static String rateUsNeedAddUseTapatalkCountForSendChat = "rateus_needadd_usetapatalkcount_forsendchat";
    public static String rateUsNeedAddUseTapatalkCountForReceivePush = "rateus_needadd_usetapatalkcount_forreceviedpush";
    /** True until the first push has added to the rate-us count (the key above). */
    public static String firstReceivePush = rateUsNeedAddUseTapatalkCountForReceivePush;

    // 保存引导界面已经订阅过的论坛。
    public static String onboardingSubscribedForum = "onboarding_subscribedforum";

    public static String networkDialogShowTime = "network_dialog_showtime";

    public static String floatNewTopicBtnTips = "float_new_topic_btn_tips";
    public static String showDiscussionViewHint = "show_discussionview_hint";
    public static String newUserForTapatalk = "newuser_for_tapatalk";

    public static String needGotoProfile = "need_gotoprofile";

    public static String lastVersionCode = "last_version_code";

    public static String makeForumPrivateTip = "make_forum_private_tip";

    public static String tapatalkUserSignOut = "tapatalk_user_sign_out";

    public static String isInnerLoginTapatalk = "is_inner_login_tapatalk";
    public static String firstSkipOnboarding = "first_skip_onboarding";
    public static String shouldShowProfileHint = "should_show_profile_hint";
    public static String shouldShowForumsHint = "should_show_forums_hint";
    public static String shouldSendAmplitudeAfterSso = "should_send_amplitude_after_sso";

    public static String tapstreamFids = "tapstream_fids";
    public static String onboardingFollowedFids = "onboarding_followed_fids";
    public static String jumpToHomeBrowse = "jumpto_homebrowse";

    public static String androidDeviceId = "android_device_id";
    public static String androidDeviceIdM = "android_device_id_m";
    public static String androidNewDeviceIdM = "android_new_device_id_m";

    public static String forumNotificationRemoveShowDialog = "forum_notification_remove_show_dailog";
    public static String feedGotItShow = "feed_got_it_show";
    public static String feedGotItShowTracked = "feed_got_it_show_tracked";

    /**
     * Prefix for collapseKey, which appends "_" and a sub-topic count.
     */
    public static String collapse = "collapse";
    public static String cacheSubforumListTime = "cache_subforumlist_time";

    /**
     * Built from the class's simple name, giving "DirectoryListFragment_unread_count"; renaming
     * that class changes the key and loses values stored under the old one.
     */
    public final static String unreadCountKey = DirectoryListFragment.class.getSimpleName()
            + "_unread_count";
    /**
     * Unlike its neighbours, this key begins with the Package object itself, so its text comes
     * from Package.toString(), which starts with "package " and the package name, not from the
     * bare package name.
     */
    public final static String lastInitialNameKey = DirectoryListFragment.class.getPackage()
            + DirectoryListFragment.class.getSimpleName()
            + "_last_initial_name";
    public final static String fidKey = DirectoryListFragment.class.getSimpleName()
            + "_fid";

    /**
     * One "ever showed" flag per permission prompt, each prefixed with PermissionHelper's simple
     * name, for example "PermissionHelper_get_accounts_prompt_ever_showed".
     */
    public final static String getAccountsPromptShownKey = PermissionHelper.class.getSimpleName()
            + "_get_accounts_prompt_ever_showed";
    public final static String readPhoneStatePromptShownKey = PermissionHelper.class.getSimpleName()
            + "_read_phone_state_prompt_ever_showed";
    public final static String writeOnStoragePromptShownKey = PermissionHelper.class.getSimpleName()
            + "_write_on_storage_prompt_ever_showed";
    public final static String accessLocationPromptShownKey = PermissionHelper.class.getSimpleName()
            + "_access_location_prompt_ever_showed";

    /**
     * The default file, used by the collapse and unread-only helpers below.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // collapse
    private static String collapseKey(int subTopicCount) {
        // For example, a count of 5 gives "collapse_5".
        return collapse + "_" + subTopicCount;
    }

    public static String lastVisitTabKey(TapatalkForum tapatalkForum) {
        // The forum id and the user or display name are concatenated and then hashed to a signed
        // int, so the key can begin with '-'. Two forum and user pairs whose joined text hashes
        // equal share one key.
        int key = (tapatalkForum.getId() + tapatalkForum.getUserNameOrDisplayName()).hashCode();
        return key + "|" + "last_visit_tab";
    }

    /**
     * Pairs with draftSubjectKey for the same url. A null url yields "null|draft_content".
     */
    public static String draftContentKey(String url) {
        return url + "|" + "draft_content";
    }

    /**
     * Stores under keySuffix + "_show_unread_only_subscribed"; isShowUnreadOnlySubscribed must be
     * given the same suffix to read it back.
     */
    public static void setShowUnreadOnlySubscribed(Activity homeBrowseActivity, String keySuffix, boolean on) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(homeBrowseActivity).edit();
        editor.putBoolean(keySuffix + "_show_unread_only_subscribed", on);
        editor.commit();
    }

    public static void setCollapsed(Context context, int subTopicCount, boolean on) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        // Only the presence of the key marks a count as collapsed, because isCollapsed uses
        // contains(). Writing false would still read as collapsed, which is why "off" removes the
        // key.
        if (on)
            editor.putBoolean(collapseKey(subTopicCount), true);
        else
            editor.remove(collapseKey(subTopicCount));
        // apply() updates the in-memory map at once, so isCollapsed sees the change immediately
        // even before the disk write finishes.
        editor.apply();
    }

    public static void setShowSuggestedCard(Context context, boolean on, String keySuffix) {
        // Writes to the same file that getPerPrefs returns. The key is "show_suggeted_card" with
        // the suffix appended directly and no separator, so any reader must use that exact
        // spelling.
        SharedPreferences.Editor editor = context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_suggeted_card" + keySuffix, on);
        editor.commit();
    }

    public static boolean isShowUnreadOnlySubscribed(Activity homeBrowseActivity, String keySuffix) {
        // Returns false when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(homeBrowseActivity).getBoolean(keySuffix + "_show_unread_only_subscribed", false);
    }

    public static boolean isCollapsed(Context context, int subTopicCount) {
        return getDefaultPrefs(context).contains(collapseKey(subTopicCount));
    }

    public static SharedPreferences getByoPrefs(Context context) {
        // A separate private file, apart from the default and "per_prefs" files.
        return context.getSharedPreferences("byo_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPerPrefs(Context context) {
        return context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
    }

    public static String draftSubjectKey(String url) {
        return url + "|" + "draft_subject";
    }

    /**
     * The participated counterpart of the subscribed filter. It uses its own key, so the two flags
     * are independent for the same suffix.
     */
    public static void setShowUnreadOnlyParticipated(Activity homeBrowseActivity, String keySuffix, boolean on) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(homeBrowseActivity).edit();
        editor.putBoolean(keySuffix + "_show_unread_only_participated", on);
        editor.commit();
    }

    public static boolean isShowUnreadOnlyParticipated(Activity homeBrowseActivity, String keySuffix) {
        return PreferenceManager.getDefaultSharedPreferences(homeBrowseActivity).getBoolean(keySuffix + "_show_unread_only_participated", false);
    }
}
