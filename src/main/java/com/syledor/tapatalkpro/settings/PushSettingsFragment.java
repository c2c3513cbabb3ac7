/*
 * Builds a per-forum push notification preference screen and keeps three copies of each flag in
 * step: the PushSettings object sent to the server, the "pushsetting_remote_cache" preference
 * file, and the check boxes. onActivityCreated reads the forum and its status from the activity's
 * intent; when the status is absent, it loads it first behind a progress dialog.
 * buildPreferenceScreen adds only the entries the status allows and, when
 * StringUtil.isGlobalPushSetting is false, fetches the server settings, which applySettings copies
 * onto the boxes. Listener classes write each change back, onStop sends pushSettings to the
 * server, and static helpers read and write the cached flags without a fragment.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.ForumInfoLoader;
import com.syledor.tapatalkpro.action.ForumSettingsApi;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PushSettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.BooleanConverter;

public final class PushSettingsFragment extends PreferenceFragment {
    /**
     * Static, so every instance and the static getLedColor share it. It holds the id of the forum
     * most recently loaded in onActivityCreated and prefixes every per-forum key; for example, id
     * 42 gives "42pushsetting_forum".
     */
    static int forumId;
    /**
     * When the intent carries a ForumStatus, forum is replaced by that status's tapatalkForum.
     * Otherwise forumStatus is filled in later by ForumLoadHandler or ForumLoadCallback.
     */
    TapatalkForum forum;
    ForumStatus forumStatus;
    /**
     * Top holds the subscription, new-topic and recommendation boxes, bottom holds the message,
     * like, quote and mention boxes, and blog holds the single blogPref. All three are created in
     * onActivityCreated before buildPreferenceScreen needs them.
     */
    PreferenceCategory topCategory;
    PreferenceCategory bottomCategory;
    PreferenceCategory blogCategory;
    private PreferenceScreen screen;
    /**
     * Written only by ForumPushToggleListener when the switch changes.
     */
    boolean forumPushEnabled;
    private String userId;
    /**
     * Refreshed from ThemeSettings on each setPreferencesEnabled call; zero takes the branch that
     * disables every entry.
     */
    private int loginState;
    /**
     * Null until SettingsLoadCallback delivers the server copy. The listeners change it only when
     * it is non-null, and onStop sends it as it stands.
     */
    PushSettings pushSettings;
    /**
     * These stay null when the branch that creates them is not taken: type 3 forums get none of
     * them, and the bottom-group boxes need a login. That is why applySettings checks each one.
     */
    private CheckBoxPreference pmPref;
    private CheckBoxPreference convPref;
    private CheckBoxPreference subscribedPref;
    private CheckBoxPreference likePref;
    private CheckBoxPreference quotePref;
    private CheckBoxPreference mentionPref;
    private CheckBoxPreference newTopicPref;
    private CheckBoxPreference blogPref;
    SwitchPreference forumSwitch;
    ActionBarActivity activity;
    SharedPreferences prefs;
    ForumSettingsApi settingsClient;
    ProgressDialog progressDialog;
    /**
     * Action bar title used when the global push setting is off; set by newInstance, and the empty
     * string otherwise.
     */
    private String pendingTitle = "";

    // Maps the stored LED setting ("0".."4") to a notification light color
    public static int getLedColor(Context context) {

        String ledColorString;

        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        // The per-forum value in the cache file wins. Only when that key is absent does it fall
        // back to the default preferences under "tapatalk_led|" plus the forum id, using "0" when
        // neither exists.
        if (prefs.contains(PushSettingsFragment.forumId + "pushsetting_forum_lednotifications")) {
            ledColorString = prefs.getString(PushSettingsFragment.forumId
                    + "pushsetting_forum_lednotifications", "0");
        } else {
            SharedPreferences defaultPrefs = AppPrefs.getDefaultPrefs(context);
            ledColorString = defaultPrefs.getString("tapatalk_led|" + PushSettingsFragment.forumId,
                    "0");
        }
        // Comparison ignores case, and any string other than "0" to "4" gives blue; a missing
        // value read as "0" gives white.
        return ledColorString.equalsIgnoreCase("0") ? Color.WHITE
                : ledColorString.equalsIgnoreCase("1") ? 0
                        : ledColorString.equalsIgnoreCase("2") ? Color.YELLOW
                                : ledColorString.equalsIgnoreCase("3") ? Color.GREEN
                                        : ledColorString.equalsIgnoreCase("4") ? Color.WHITE : Color.BLUE;
    }

    /**
     * newInstance is the only shown way pendingTitle gets a value; the plain constructor leaves it
     * empty.
     */
    public static PushSettingsFragment newInstance(String pendingTitle) {
        PushSettingsFragment fragment = new PushSettingsFragment();
        fragment.pendingTitle = pendingTitle;
        return fragment;
    }

    /**
     * Turns off one top-level flag for a forum without opening the screen: type 3 uses the forum
     * flag and other types the blog flag, the same key rule as isDefaultPushEnabled and
     * addBlogPreference. The flag goes to the default preferences, is mirrored into the cache
     * file, and is sent to the server in a fresh PushSettings that carries only that field.
     */
    public static void disableNotification(Activity activity, int fid, String uid,
            int type) {
        setDefaultPush(activity, fid, type, false);

        PushSettings pushSettings = new PushSettings();
        if (type != 3) {
            pushSettings.setBlog(0);
            activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit()
                    .putBoolean(fid + "pushsetting_blog", false).apply();
        } else {
            pushSettings.setForum(0);
            activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit()
                    .putBoolean(fid + "pushsetting_forum", false).apply();
        }

        ForumSettingsApi settingsApi = new ForumSettingsApi(activity);
        settingsApi.updatePushSettings(fid, uid, pushSettings);

    }

    /**
     * With a non-zero login state, only forums other than type 3 are touched, and enable toggles
     * the three categories. With state zero, the forum switch is unchecked and disabled and all
     * three categories are disabled, whatever enable says.
     */
    private void setPreferencesEnabled(boolean enable) {
        loginState = ThemeSettings.getLoginState(activity);
        if (loginState != 0) {
            if (forum.getSiteType() != 3) {
                if (enable) {
                    topCategory.setEnabled(true);
                    bottomCategory.setEnabled(true);
                    blogCategory.setEnabled(true);
                } else {
                    topCategory.setEnabled(false);
                    bottomCategory.setEnabled(false);
                    blogCategory.setEnabled(false);
                }
            }

        } else {
            forumSwitch.setChecked(false);
            forumSwitch.setEnabled(false);
            topCategory.setEnabled(false);
            bottomCategory.setEnabled(false);
            blogCategory.setEnabled(false);
        }
    }

    /**
     * Like the other is...PushEnabled readers, this looks up the id-prefixed key in the cache file
     * and returns true when the key was never stored, so every kind starts enabled; for example,
     * id 42 reads "42pushsetting_pm".
     */
    public static boolean isPmPushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_pm", true);
    }

    /**
     * Mirror of disableNotification that sets the flag on and writes 1 into the field.
     */
    public static void enableNotification(Activity activity, int fid, String uid,
            int type) {
        setDefaultPush(activity, fid, type, true);

        PushSettings pushSettings = new PushSettings();
        if (type != 3) {
            pushSettings.setBlog(1);
            activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit()
                    .putBoolean(fid + "pushsetting_blog", true).apply();
        } else {
            pushSettings.setForum(1);
            activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit()
                    .putBoolean(fid + "pushsetting_forum", true).apply();
        }
        ForumSettingsApi settingsApi = new ForumSettingsApi(activity);
        settingsApi.updatePushSettings(fid, uid, pushSettings);

    }

    public static boolean isConvPushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_conv", true);
    }

    /**
     * The single blog box stands for the forum flag on type 3 forums and for the blog flag
     * otherwise. Its default comes from isDefaultPushEnabled, which picks the same key by looking
     * the forum up through ForumManager. Callers add blogCategory to the screen first.
     */
    private void addBlogPreference() {
        blogPref = new CheckBoxPreference(activity);
        if (forum.getSiteType() == 3) {
            blogPref.setKey(forumId + "pushsetting_forum");
        } else {
            blogPref.setKey(forumId + "pushsetting_blog");
        }
        blogPref.setTitle(getString(R.string.notificationactivity_blog_check));
        blogPref.setDefaultValue(isDefaultPushEnabled(activity, forumId));
        blogPref.setOnPreferenceChangeListener(new PushPreferenceListener(this));
        blogCategory.addPreference(blogPref);
    }

    public static boolean isQuotePushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_quote", true);
    }

    /**
     * Needs forum, forumStatus, screen and the categories to be set, so it runs only after
     * onActivityCreated has created them and a status exists. Type 3 forums get just the blog
     * category with one box. Other types get the forum switch, the top group and, when logged in,
     * the bottom group, plus the blog group for type 2.
     */
    final void buildPreferenceScreen() {
        setPreferencesEnabled(isForumPushEnabled(activity, forumId));
        // addForumSwitch runs on both branches to set the switch's key, title, state and listener,
        // but puts the switch on the screen only for types other than 3.
        if (forum.getSiteType() == 3) {
            addForumSwitch();
            screen.addPreference(blogCategory);
            addBlogPreference();
        } else {
            addForumSwitch();
            if (forum.getSiteType() != 3) {
                screen.addPreference(topCategory);
                subscribedPref = new CheckBoxPreference(activity);
                subscribedPref.setKey(forumId + "pushsetting_subscribed");
                subscribedPref.setTitle(getString(R.string.subscribetopicnotification));
                subscribedPref.setDefaultValue(isSubscribedPushEnabled(activity, forumId));
                subscribedPref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                newTopicPref = new CheckBoxPreference(activity);
                newTopicPref.setKey(forumId + "pushsetting_newtopic");
                newTopicPref.setTitle(getString(R.string.sub_forums));
                newTopicPref.setDefaultValue(isNewTopicPushEnabled(activity, forumId));
                newTopicPref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                // When the forum reports push support, each box appears only if its matching
                // capability flag is set. Without push support, only the subscription box can
                // appear, when logged in or outside the global push setting, and the new-topic box
                // never does.
                if (forumStatus.isPush()) {
                    if (forumStatus.isPushSub()) {
                        topCategory.addPreference(subscribedPref);
                    }

                    if (forumStatus.isPushNewTopic()) {
                        topCategory.addPreference(newTopicPref);
                    }
                } else {
                    if (forumStatus.isLogin() || !StringUtil.isGlobalPushSetting(activity)) {
                        topCategory.addPreference(subscribedPref);
                    }
                }

                StringUtil.isGlobalPushSetting(activity);
                // The recommendation box is always added. The preference framework does not
                // persist it, so RecommendTopicListener stores its value itself.
                CheckBoxPreference recommendPref = new CheckBoxPreference(activity);
                recommendPref.setKey("pushsetting_recommend_topic");
                recommendPref.setTitle(R.string.pushsetting_recommendations);
                recommendPref.setPersistent(false);
                recommendPref.setDefaultValue(ThemeSettings.isRecommendTopicEnabled(activity));
                recommendPref.setOnPreferenceChangeListener(new RecommendTopicListener(this));
                topCategory.addPreference(recommendPref);

                // Message, like, quote and mention boxes exist only for logged-in users; otherwise
                // pmPref and convPref stay null.
                if (forumStatus.isLogin()) {
                    screen.addPreference(bottomCategory);
                    pmPref = new CheckBoxPreference(activity);
                    pmPref.setKey(forumId + "pushsetting_pm");
                    pmPref.setTitle(getString(R.string.privatemessagenotification));
                    pmPref.setDefaultValue(isPmPushEnabled(activity, forumId));
                    pmPref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                    convPref = new CheckBoxPreference(activity);
                    convPref.setKey(forumId + "pushsetting_conv");
                    convPref.setTitle(getString(R.string.privatemessagenotification));
                    convPref.setDefaultValue(isConvPushEnabled(activity, forumId));
                    convPref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                    likePref = new CheckBoxPreference(activity);
                    likePref.setKey(forumId + "pushsetting_like");
                    likePref.setTitle(getString(R.string.likenotification));
                    likePref.setDefaultValue(isLikePushEnabled(activity, forumId));
                    likePref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                    quotePref = new CheckBoxPreference(activity);
                    quotePref.setKey(forumId + "pushsetting_quote");
                    quotePref.setTitle(getString(R.string.quotednotification));
                    quotePref.setDefaultValue(isQuotePushEnabled(activity, forumId));
                    quotePref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                    mentionPref = new CheckBoxPreference(activity);
                    mentionPref.setKey(forumId + "pushsetting_metion");
                    mentionPref.setTitle(getString(R.string.tagtopicnotification));
                    mentionPref.setDefaultValue(isMentionPushEnabled(activity, forumId));
                    mentionPref.setOnPreferenceChangeListener(new PushPreferenceListener(this));

                    // With push support, the like box appears when either like or thank push is
                    // supported. Without it, exactly one message box appears: conversation when
                    // supported, private message otherwise.
                    if (forumStatus.isPush()) {

                        if (forumStatus.isPushConversation()) {
                            bottomCategory.addPreference(convPref);
                        }
                        if (forumStatus.isPushPM()) {
                            bottomCategory.addPreference(pmPref);
                        }

                        if (forumStatus.isPushLike() || forumStatus.isPushThank()) {
                            bottomCategory.addPreference(likePref);
                        }

                        if (forumStatus.isPushQuote()) {
                            bottomCategory.addPreference(quotePref);
                        }

                        if (forumStatus.isPushTag()) {
                            bottomCategory.addPreference(mentionPref);
                        }
                    } else {
                        if (forumStatus.isSupportConversation()) {
                            bottomCategory.addPreference(convPref);
                        } else {
                            bottomCategory.addPreference(pmPref);
                        }
                    }
                }
            }
            if (forum.getSiteType() == 2) {
                screen.addPreference(blogCategory);
                addBlogPreference();
            }

        }
        // Server values are fetched only outside the global push setting. SettingsLoadCallback
        // stores them in pushSettings and calls applySettings, which replaces the cached defaults
        // once they arrive.
        if (!StringUtil.isGlobalPushSetting(activity)) {
            forumStatus.isPushConversation();
            settingsClient.loadPushSettings(forumId, userId, new SettingsLoadCallback(
                    this));
        }

    }

    public static boolean isSubscribedPushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_subscribed", true);
    }

    /**
     * Title and checked state both come from the cached forum flag, which defaults to true, so a
     * forum that was never toggled shows as on.
     */
    private void addForumSwitch() {
        if (isForumPushEnabled(activity, forumId))
            forumSwitch.setTitle(activity.getString(R.string.push_on));
        else
            forumSwitch.setTitle(activity.getString(R.string.push_off));
        forumSwitch.setKey(forumId + "pushsetting_forum");
        forumSwitch.setChecked(isForumPushEnabled(activity, forumId));
        forumSwitch.setOnPreferenceChangeListener(new ForumPushToggleListener(this));
        if (forum.getSiteType() != 3) {
            screen.addPreference(forumSwitch);
        }
    }

    public static boolean isNewTopicPushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_newtopic", true);
    }

    public static boolean isMentionPushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_metion", true);
    }

    public static boolean isLikePushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_like", true);
    }

    public static boolean isForumPushEnabled(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(id + "pushsetting_forum", true);
    }

    /**
     * Needs ForumManager to find the forum for id, because the site type decides between the blog
     * key and the forum key; both default to true.
     */
    public static boolean isDefaultPushEnabled(Context context, int id) {
        TapatalkForum forum = ForumManager.getForum(context, id);
        if (forum.getSiteType() != 3) {
            SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                    Context.MODE_PRIVATE);
            return prefs.getBoolean(id + "pushsetting_blog", true);
        } else {
            SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache",
                    Context.MODE_PRIVATE);
            return prefs.getBoolean(id + "pushsetting_forum", true);
        }
    }

    // Sets the locally stored push flag of the given forum in the default preferences
    private static void setDefaultPush(Context context, int id, int type, boolean on) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes to the default preferences, not to the cache file that isForumPushEnabled reads.
        if (type == 3)
            editor.putBoolean(id + "pushsetting_forum", on);
        else
            editor.putBoolean(id + "pushsetting_blog", on);
        editor.apply();
    }

    /**
     * Does nothing when the dialog was never created, which happens when the intent already
     * carried a status. Otherwise the dismissal is posted through a new Handler instead of being
     * done inline.
     */
    public final void hideProgressDialog() {
        if (progressDialog != null) {
            new Handler().post(new DismissProgressTask(this));
        }
    }

    /**
     * A null settings object changes nothing. Both message boxes take the private-message flag,
     * because PushPreferenceListener writes either one into that field. The forum switch follows
     * the server's forum flag only when the forum itself allows push; otherwise it is unchecked
     * and locked. The categories are then enabled from the forum flag: for example, getForum() 0
     * disables all three for a logged-in user.
     */
    public final void applySettings(PushSettings settings) {
        if (settings != null) {
            if (forum.getSiteType() != 3) {
                if (pmPref != null)
                    pmPref.setChecked(BooleanConverter.toBoolean(settings.getPrivateMessage()));
                if (convPref != null)
                    convPref.setChecked(BooleanConverter.toBoolean(settings.getPrivateMessage()));
                if (subscribedPref != null)
                    subscribedPref.setChecked(BooleanConverter.toBoolean(settings
                            .getSubscribed()));
                if (likePref != null)
                    likePref.setChecked(BooleanConverter.toBoolean(settings.getLike()));
                if (quotePref != null)
                    quotePref.setChecked(BooleanConverter.toBoolean(settings.getQuote()));
                if (mentionPref != null)
                    mentionPref.setChecked(BooleanConverter.toBoolean(settings.getMention()));
                if (newTopicPref != null)
                    newTopicPref.setChecked(BooleanConverter.toBoolean(settings
                            .getNewTopic()));
                if (blogPref != null)
                    blogPref.setChecked(BooleanConverter.toBoolean(settings.getBlog()));
                if (forumSwitch != null) {
                    if (forumStatus.tapatalkForum.isPush()) {
                        forumSwitch.setChecked(BooleanConverter.toBoolean(settings.getForum()));
                    } else {
                        forumSwitch.setChecked(false);
                        forumSwitch.setSelectable(false);
                        forumSwitch.setEnabled(false);
                    }
                }
                setPreferencesEnabled(BooleanConverter.toBoolean(settings
                        .getForum()));
            } else {
                // blogPref holds the forum flag on type 3 forums, so it reads getForum().
                if (blogPref != null)
                    blogPref.setChecked(BooleanConverter.toBoolean(settings.getForum()));
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the hosting activity to be an ActionBarActivity.
        activity = (ActionBarActivity) getActivity();
        if (ThemeSettings.isLightTheme(getActivity()))
            getView().setBackgroundResource(R.color.gray_e8);
        else
            getView().setBackgroundResource(R.color.dark_bg_color);
        settingsClient = new ForumSettingsApi(activity);
        // prefs points at the same cache file the static readers use, so later reads see the
        // listeners' writes.
        prefs = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
        setHasOptionsMenu(true);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            if (StringUtil.isGlobalPushSetting(activity)) {
                actionBar.setTitle(R.string.settings_pushnotifications);
            } else {
                actionBar.setTitle(pendingTitle);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        screen = getPreferenceManager().createPreferenceScreen(activity);

        // The switch and categories must exist before buildPreferenceScreen or any load callback
        // touches them.
        forumSwitch = new SwitchPreference(activity);
        topCategory = new PreferenceCategory(activity);
        blogCategory = new PreferenceCategory(activity);
        bottomCategory = new PreferenceCategory(activity);
        topCategory.setTitle(getString(R.string.notificationactivity_title_top));
        bottomCategory.setTitle(getString(R.string.notificationactivity_title_bottom));
        blogCategory.setTitle(getString(R.string.notificationactivity_title_blog));

        forumStatus = (ForumStatus) activity.getIntent().getSerializableExtra("forumStatus");
        forum = (TapatalkForum) activity.getIntent().getSerializableExtra("tapatalkforum");

        // A status from the intent wins: its tapatalkForum replaces the separately passed forum.
        if (forumStatus != null)
            forum = forumStatus.tapatalkForum;

        if (forum != null) {
            userId = forum.getUserId();
            forumId = forum.getId();
        }

        // With a status in hand, the screen is built at once. With only a forum, a cancelable
        // progress dialog is shown and the status is loaded, through ForumInfoLoader for type 3
        // and ForumStatusLoader otherwise, and the callbacks build the screen. With neither, the
        // screen stays empty.
        if (forumStatus != null) {
            buildPreferenceScreen();
        } else if (forum != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(getString(R.string.connecting_to_server));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
            }
            if (!progressDialog.isShowing()) {
                new Handler().post(new ShowProgressTask(this));
            }
            if (forum.getSiteType() == 3) {
                new ForumInfoLoader(activity, forum).load(new ForumLoadHandler(this));
            } else {
                new ForumStatusLoader(activity, forum).load(false, new ForumLoadCallback(
                        this));
            }
        }

        // The screen is attached now even if it is still empty; preferences that the load
        // callbacks add later go into this same object.
        setPreferenceScreen(screen);
    }

    @Override
    public final void onStop() {
        // The current pushSettings is sent on every stop, so changes made through the listeners
        // reach the server without a separate save step.
        super.onStop();

        if (settingsClient != null) {
            settingsClient.updatePushSettings(forumId, userId, this.pushSettings);
        }
    }

}
