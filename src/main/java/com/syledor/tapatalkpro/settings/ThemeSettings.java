/*
 * Static readers for look, display and push choices. Every getter opens its store on each call, so
 * it sees the latest write. Look and display values come from the default preferences and push
 * values from a private file kept by other screens; each getter supplies the default used when its
 * key is absent. Several methods are aliases that return another getter's result, so callers using
 * different names share one setting.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.AccountManager;

/**
 * The user's look, display and push choices. Look and display live in the default preferences
 * under the KEY_ names below (the settings screens bind to them); push choices are read from the
 * "pushsetting_remote_cache" file that the push settings screens mirror the server into.
 */
public final class ThemeSettings {
    /** "0" light (default), "1" dark. */
    public static final String KEY_THEME = "prefernece.theme";
    public static final String KEY_SHOW_AVATAR = "prefernece.show_avatar";
    public static final String KEY_SHOW_IMAGES = "prefernece.show_images";
    public static final String KEY_SHOW_PREVIEW = "prefernece.show_preview";
    public static final String KEY_HIDE_FOLLOW = "prefernece.hide_follow";
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    /**
     * Name of the private preferences file that holds the cached push choices.
     */
    private static final String PUSH_CACHE = "pushsetting_remote_cache";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences pushCache(Context context) {
        return context.getSharedPreferences(PUSH_CACHE, Context.MODE_PRIVATE);
    }

    // ==================== Theme ====================

    public static int getThemeId(Context context) {
        try {
            // The theme is stored as a String and parsed here; an absent key yields "0", the light
            // theme.
            return Integer.parseInt(prefs(context).getString(KEY_THEME, String.valueOf(THEME_LIGHT)));
        } catch (NumberFormatException e) {
            // A stored value that is not a number, such as "dark", falls back to light instead of
            // throwing.
            return THEME_LIGHT;
        }
    }

    public static boolean isLightTheme(Context context) {
        // Any id other than THEME_DARK counts as light, so a stored "2" gives the light theme.
        return getThemeId(context) != THEME_DARK;
    }

    public static boolean isDarkTheme(Context context) {
        return !isLightTheme(context);
    }

    // ==================== Display ====================

    public static boolean isShowAvatar(Context context) {
        // Avatars, images and previews are on by default; only a stored false turns them off.
        return prefs(context).getBoolean(KEY_SHOW_AVATAR, true);
    }

    public static boolean isShowAvatars(Context context) {
        // Alias of isShowAvatar; all three avatar names read the same key.
        return isShowAvatar(context);
    }

    public static boolean isAvatarEnabled(Context context) {
        return isShowAvatar(context);
    }

    public static boolean isShowImages(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_IMAGES, true);
    }

    public static boolean isShowTopicImage(Context context) {
        return isShowImages(context);
    }

    public static boolean isShowPreview(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_PREVIEW, true);
    }

    public static boolean isShowShortContent(Context context) {
        return isShowPreview(context);
    }

    public static boolean isFollowHidden(Context context) {
        // Off by default: the follow button shows unless the user hides it.
        return prefs(context).getBoolean(KEY_HIDE_FOLLOW, false);
    }

    public static boolean isFollowButtonHidden(Context context) {
        return isFollowHidden(context);
    }

    /** The public directory named by "prefernece.download", where downloads are saved. */
    public static String getDownloadPath(Context context) {
        // The stored string is passed as the public directory type, so it names a folder under
        // external storage; the default is "download".
        return Environment.getExternalStoragePublicDirectory(
                prefs(context).getString("prefernece.download", "download")).getAbsolutePath();
    }

    // ==================== Push ====================

    /** 1 instantly (default), 2 once a day, 0 none. */
    public static int getForumPushStatus(Context context) {
        // Gives 1 when the cache holds no value, so pushes arrive instantly until the push screens
        // store something.
        return pushCache(context).getInt("NotificationForumStatus", 1);
    }

    /** 0 drops the forum pushes. */
    public static int getPushSetting(Context context) {
        return getForumPushStatus(context);
    }

    public static boolean getRecommendForumDefault(Context context) {
        // Recommendation pushes count as on while the cache has not been filled.
        return pushCache(context).getBoolean("pushsetting_recommend_forum", true);
    }

    public static boolean getRecommendTopicDefault(Context context) {
        return pushCache(context).getBoolean("pushsetting_recommend_topic", true);
    }

    public static boolean isRecommendTopicEnabled(Context context) {
        return getRecommendTopicDefault(context);
    }

    public static boolean getFollowPushDefault(Context context) {
        return pushCache(context).getBoolean("NotificationFollow", true);
    }

    /** Feed pushes are the recommended-forum pushes. */
    public static boolean isFeedPushEnabled(Context context) {
        return getRecommendForumDefault(context);
    }

    /** Top-topic pushes are the daily picks, the recommended-topic pushes. */
    public static boolean isTopTopicPushEnabled(Context context) {
        return getRecommendTopicDefault(context);
    }

    /** "0" single, "1" single with the new-topic look, "2" grouped (default). */
    public static String getGroupStyle(Context context) {
        return prefs(context).getString("notification_subscribe_grouping_1", "2");
    }

    /** Subscription pushes keep their own look unless group style "1" asks for the new-topic one. */
    public static boolean isSubNotificationStyle(Context context) {
        // Group styles "0", "2" and any other value give true; only "1" gives false.
        return !"1".equals(getGroupStyle(context));
    }

    /** 1 when signed in to the maker's account, which push settings need; 0 otherwise. */
    public static int getLoginState(Activity activity) {
        // Read fresh on each call from AccountManager's shared instance.
        return AccountManager.getInstance(activity).isLogin() ? 1 : 0;
    }
}
