/*
 * Lays out the app-wide push settings in five categories: recommendations, follow and chat; own
 * posts and auto-follow; frequency, grouping and per-forum settings; ringtone, vibration and
 * silent hours; and a read-only network status. Keyed rows store themselves through the fragment's
 * preference manager. Their listeners only add side effects, such as a remote update, a cache
 * write, an ActionSender call or a summary refresh, and always return true so the change goes
 * through. The silent-hour ends live in static fields shared with the two time-picker callbacks.
 * The status rows are computed once per build.
 */
package com.syledor.tapatalkpro.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TimePicker;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.action.ForumSettingsApi;
import com.syledor.tapatalkpro.ics.tapatalkid.GooglePlayServicesChecker;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.FeedSettingsApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the push-notification settings screen in code when the fragment's activity is created.
 * Each toggle either mirrors its value into the "pushsetting_remote_cache" file and updates
 * remoteSettings, or sends a setting built by FeedSettingsApi through ActionSender.
 */
public final class AppPushSettingsFragment extends PreferenceFragment {

    /**
     * The host, set in onActivityCreated; every listener and callback uses it for strings,
     * preferences and dialogs.
     */
    ActionBarActivity activity;

    /**
     * Receives numeric updates for NotificationRecommendedForum, NotificationRecommendedTopic,
     * NotificationFollow and NotificationForumStatus. The chat, self and auto-follow toggles go
     * through ActionSender instead.
     */
    ForumSettingsApi remoteSettings;

    /**
     * Handle on the "pushsetting_remote_cache" file. Only the frequency listener writes through
     * it; the recommendation and follow listeners open the same file again by name.
     */
    @SuppressWarnings("deprecation")
    SharedPreferences pushCachePreferences;

    private ActionBar actionBar;

    private PreferenceScreen preferenceScreen;

    private PreferenceCategory frequencyCategory;

    private PreferenceCategory notificationCategory;

    private PreferenceCategory advancedCategory;

    private PreferenceCategory networkCategory;

    private PreferenceCategory recommendCategory;

    /**
     * The frequency list's entries are an array copied from this list, while the change listener
     * keeps indexing into the list itself for the summary.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    ArrayList<String> frequencyLabels;

    /**
     * Shared by the initial mapping and the change listener, and always 0, 1 or 2, since only
     * those values are ever assigned.
     */
    int frequencyIndex;

    /**
     * These three fields are static, so they are shared by every instance and outlive a recreated
     * fragment in the same process. The null checks below seed them only on the first build.
     */
    static String silentStartTime;
    static String silentEndTime;
    static String silentTimeRange;

    /**
     * One Calendar is shared by both time pickers. Each callback sets hour and minute on it before
     * formatting, so a value left over from the other picker never leaks into the result.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Read once, when the fragment is constructed. Both pickers open at this clock time, not at
     * the stored silent-mode time.
     */
    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    int minuteOfHour = calendar.get(Calendar.MINUTE);

    /**
     * Kept as fields so the silent-mode listener and the time callbacks can still reach the
     * checkbox and both time rows after onActivityCreated has returned.
     */
    CheckBoxPreference silentModePreference;

    /**
     * Enabled only while the silent-mode box is checked; a click opens a 24-hour picker whose
     * result is saved as "silent_begin".
     */
    Preference silentStartPreference;

    /**
     * Enabled only while the silent-mode box is checked; a click opens a 24-hour picker whose
     * result is saved as "silent_end".
     */
    Preference silentEndPreference;

    /**
     * Its summary reports only whether the token check returned a non-empty string, and it is set
     * once per build.
     */
    Preference pushTokenPreference;


    /**
     * Takes no arguments; all state comes from preferences when the activity is created.
     */
    public static AppPushSettingsFragment newInstance() {
        return new AppPushSettingsFragment();
    }

    /**
     * Reads the same key the auto-follow checkbox persists to, and defaults to true when that key
     * has never been written.
     */
    public static boolean isAutoSubscribeEnabled(Context context) {
        return AppPrefs.getDefaultPrefs(context).getBoolean("auto_subscribe_thread", true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be an ActionBarActivity, or this cast throws ClassCastException.
        activity = (ActionBarActivity) getActivity();

        // Without an attached activity, no preference screen is built at all.
        if (activity != null) {
            // Shows the home icon and the up arrow, and puts the push settings title on the bar.
            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(activity.getString(R.string.notification_push_setting_title));

            // The order here fixes the list index: 0 instantly, 1 once a day, 2 none. The entry
            // values given to the frequency list must keep this order.
            frequencyLabels = new ArrayList();

            frequencyLabels.add(activity.getString(R.string.push_instantly));
            frequencyLabels.add(activity.getString(R.string.push_once_a_day));
            frequencyLabels.add(activity.getString(R.string.push_none));

            // Maps the stored forum push status to a list index: 0 gives 2 (none), 1 gives 0
            // (instantly), and 2 gives 1 (once a day). Any other status leaves frequencyIndex at
            // its int default of 0, which shows "instantly".
            switch (ThemeSettings.getForumPushStatus(activity)) {
                case 0:
                    frequencyIndex = 2;
                    break;
                case 1:
                    frequencyIndex = 0;
                    break;
                case 2:
                    frequencyIndex = 1;
                    break;
            }

            //noinspection deprecation
            pushCachePreferences = activity.getSharedPreferences("pushsetting_remote_cache", 0);
            // One ForumSettingsApi per build serves all the remote updates made by this screen's
            // listeners.
            remoteSettings = new ForumSettingsApi(activity);

            // Installed before the categories are added, so every addPreference below attaches to
            // the live screen.
            preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(preferenceScreen);

            // Each category is built only while its field is still null, that is, once per
            // fragment instance.
            if (null == recommendCategory) {
                // First category: two recommendation toggles, the follow toggle and three chat
                // toggles, shown in that order.
                recommendCategory = new PreferenceCategory(activity);
                recommendCategory.setTitle(activity.getString(R.string.settings_tapatalk_notifications));
                // Categories are added to the screen in build order, which is the order the user
                // sees.
                preferenceScreen.addPreference(recommendCategory);

                CheckBoxPreference recommendForum = new CheckBoxPreference(activity);
                // The same key names the stored checkbox state and the cache entry the listener
                // writes, so both hold the same boolean after a change.
                recommendForum.setKey("pushsetting_recommend_forum");
                recommendForum.setTitle(R.string.tapatalk_recommendations);
                // A default value only applies while the key has not been persisted yet. After
                // that, the stored checkbox state wins.
                recommendForum.setDefaultValue(ThemeSettings.getRecommendForumDefault(activity));

                // Called with the proposed value before the checkbox stores it, so the remote
                // update and the cache write happen first; for a CheckBoxPreference, o is a
                // Boolean.
                recommendForum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // The remote setting takes 1 or 0, not a boolean. The cache is written
                        // with commit(), which is synchronous, so it is current as soon as this
                        // listener returns.
                        remoteSettings.updateSetting("NotificationRecommendedForum", ((Boolean) o) ? 1 : 0);
                        //noinspection deprecation
                        SharedPreferences.Editor editor = activity.getSharedPreferences("pushsetting_remote_cache", 0).edit();
                        editor.putBoolean("pushsetting_recommend_forum", (Boolean) o);
                        editor.commit();
                        // Returning true lets the preference persist the new checked state under
                        // its own key.
                        return true;
                    }
                });

                recommendCategory.addPreference(recommendForum);

                CheckBoxPreference recommendTopic = new CheckBoxPreference(activity);
                // The daily picks toggle follows the forum toggle's pattern, with its own key, a
                // cache entry of the same name and the remote name NotificationRecommendedTopic.
                recommendTopic.setKey("pushsetting_recommend_topic");
                recommendTopic.setTitle(R.string.settings_dailypicks);

                recommendTopic.setDefaultValue(ThemeSettings.getRecommendTopicDefault(activity));

                recommendTopic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // As with the forum toggle, true is sent as 1 and false as 0.
                        remoteSettings.updateSetting("NotificationRecommendedTopic", ((Boolean) o) ? 1 : 0);
                        //noinspection deprecation
                        SharedPreferences.Editor editor = activity.getSharedPreferences("pushsetting_remote_cache", 0).edit();
                        editor.putBoolean("pushsetting_recommend_topic", (Boolean) o);
                        editor.commit();
                        return true;
                    }
                });

                recommendCategory.addPreference(recommendTopic);


                CheckBoxPreference notificationFollow = new CheckBoxPreference(activity);
                // One string, NotificationFollow, serves as the preference key, the remote setting
                // name and the cache key.
                notificationFollow.setKey("NotificationFollow");
                notificationFollow.setTitle(R.string.follow_push_settings);
                // The three remote toggles take their defaults from ThemeSettings; the chat, self
                // and auto-follow toggles below read theirs from a stored value under their own
                // key name.
                notificationFollow.setDefaultValue(ThemeSettings.getFollowPushDefault(activity));

                notificationFollow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        remoteSettings.updateSetting("NotificationFollow", ((Boolean) o) ? 1 : 0);
                        //noinspection deprecation
                        SharedPreferences.Editor editor = activity.getSharedPreferences("pushsetting_remote_cache", 0).edit();
                        editor.putBoolean("NotificationFollow", (Boolean) o);
                        editor.commit();
                        return true;
                    }
                });

                recommendCategory.addPreference(notificationFollow);

                CheckBoxPreference notificationChat = new CheckBoxPreference(activity);
                // ChatPushHandler reads a pref of this name through AppPrefs.getDefaultPrefs,
                // defaulting to true, before it shows a one-to-one chat push.
                notificationChat.setKey("NotificationChat");
                notificationChat.setTitle(R.string.notification_push_setting_new_chat_message);
                // The default is read from the same key this checkbox persists to, so it only
                // matters before the first change.
                notificationChat.setDefaultValue(AppPrefs.getDefaultPrefs(activity).getBoolean("NotificationChat", true));

                notificationChat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // Chat toggles go out through ActionSender and, unlike the recommendation
                        // toggles, are not mirrored into the remote cache file.
                        String pushKey = FeedSettingsApi.buildPushSetting(activity, "NotificationChat", (Boolean) o ? 1 : 0);
                        // FeedSettingsApi.buildPushSetting turns the key name and 1 or 0 into the
                        // string that ActionSender.send takes, with null as its third argument. No
                        // result is inspected, and the change is always accepted.
                        ActionSender.send(activity, pushKey, null);
                        return true;
                    }
                });

                recommendCategory.addPreference(notificationChat);

                CheckBoxPreference notificationChatGroup = new CheckBoxPreference(activity);
                // ChatPushHandler checks this name for rooms whose type is "private".
                notificationChatGroup.setKey("NotificationChatGroupPrivate");
                notificationChatGroup.setTitle(R.string.notification_push_setting_new_group_chat_message);
                notificationChatGroup.setDefaultValue(AppPrefs.getDefaultPrefs(activity).getBoolean("NotificationChatGroupPrivate", true));

                notificationChatGroup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        String pushKey = FeedSettingsApi.buildPushSetting(activity, "NotificationChatGroupPrivate", (Boolean) o ? 1 : 0);
                        ActionSender.send(activity, pushKey, null);
                        return true;
                    }
                });

                recommendCategory.addPreference(notificationChatGroup);

                CheckBoxPreference notificationChatGrouPublic = new CheckBoxPreference(activity);
                // ChatPushHandler checks this name for every room type other than "1to1" and
                // "private", null included.
                notificationChatGrouPublic.setKey("NotificationChatGroupPublic");
                notificationChatGrouPublic.setTitle(R.string.new_public_group_chat_message);
                notificationChatGrouPublic.setDefaultValue(AppPrefs.getDefaultPrefs(activity).getBoolean("NotificationChatGroupPublic", true));

                notificationChatGrouPublic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        final String pushKey = FeedSettingsApi.buildPushSetting(activity, "NotificationChatGroupPublic", (Boolean) o ? 1 : 0);
                        ActionSender.send(activity, pushKey, null);
                        return true;
                    }
                });

                recommendCategory.addPreference(notificationChatGrouPublic);

            }

            if (null == notificationCategory) {
                // Second category: the SelfNotification and auto_subscribe_thread toggles, both
                // sent through ActionSender.
                notificationCategory = new PreferenceCategory(activity);
                notificationCategory.setTitle(activity.getString(R.string.notification_push_posted_to_forum_selection));
                preferenceScreen.addPreference(notificationCategory);

                CheckBoxPreference notificationSelfCheckBoxPreference = new CheckBoxPreference(activity);
                notificationSelfCheckBoxPreference.setKey("SelfNotification");
                notificationSelfCheckBoxPreference.setTitle(R.string.add_my_post_to_you);
                // The default is read through AppPrefs under the same key name, and is true when
                // that key is unset.
                notificationSelfCheckBoxPreference.setDefaultValue(AppPrefs.getDefaultPrefs(activity).getBoolean("SelfNotification", true));

                notificationSelfCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        final String pushKey = FeedSettingsApi.buildPushSetting(activity, "SelfNotification", (Boolean) o ? 1 : 0);
                        ActionSender.send(activity, pushKey, null);
                        return true;
                    }
                });

                notificationCategory.addPreference(notificationSelfCheckBoxPreference);

                CheckBoxPreference autoSubscribeThreadCheckBoxPreference = new CheckBoxPreference(activity);
                // isAutoSubscribeEnabled reads a pref of this name with the same default of true.
                autoSubscribeThreadCheckBoxPreference.setKey("auto_subscribe_thread");
                autoSubscribeThreadCheckBoxPreference.setTitle(R.string.notification_auto_follow_thread);
                boolean autoSubscribe = AppPrefs.getDefaultPrefs(activity).getBoolean("auto_subscribe_thread", true);
                autoSubscribeThreadCheckBoxPreference.setDefaultValue(autoSubscribe);

                autoSubscribeThreadCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        final String pushKey = FeedSettingsApi.buildPushSetting(activity, "auto_subscribe_thread", (Boolean) o ? 1 : 0);
                        ActionSender.send(activity, pushKey, null);
                        return true;
                    }
                });

                notificationCategory.addPreference(autoSubscribeThreadCheckBoxPreference);

            }

            if (null == frequencyCategory) {
                // Third category: delivery frequency, subscription grouping and the row that opens
                // the per-forum settings.
                frequencyCategory = new PreferenceCategory(activity);
                frequencyCategory.setTitle(activity.getString(R.string.notification_push_setting_selection_frequency));
                preferenceScreen.addPreference(frequencyCategory);

                // No key is set, so this list persists nothing itself. The choice survives only
                // through its listener's cache write and remote update, and each build re-derives
                // the selection from ThemeSettings.getForumPushStatus.
                final ListPreference frequencyPref = new ListPreference(activity);
                frequencyPref.setTitle(activity.getString(R.string.notification_push_setting_delivery_frequency));
                // The summary is set explicitly because a plain ListPreference does not update its
                // summary on its own. The change listener below refreshes it.
                frequencyPref.setSummary(frequencyLabels.get(frequencyIndex));
                // The display labels appear in the same order as the entry values below.
                frequencyPref.setEntries(frequencyLabels.toArray(new String[frequencyLabels.size()]));
                // These values are what the change listener receives and switches on. They must
                // match the case labels there.
                frequencyPref.setEntryValues(new String[]{"instantly", "once a day", "none"});

                // Set the number of the default frequency for the list of items.
                frequencyPref.setValueIndex(frequencyIndex);
                frequencyPref.setDialogTitle(activity.getString(R.string.push_timeliness));

                // With no key set, returning true only makes the picked value current in the list;
                // what outlives the screen is the cache write and the remote update done inside.
                frequencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object o) {

                        // This is the inverse of the mapping in onActivityCreated: "instantly"
                        // gives status 1 and index 0, "once a day" gives status 2 and index 1, and
                        // "none" gives status 0 and index 2. An unexpected value sends status 1
                        // but leaves the index unchanged.
                        int pushStatus = 2;
                        // o is the entry value the user picked, one of the three strings set
                        // above.
                        String value = o.toString();

                        switch (value) {
                            case "instantly":
                                frequencyIndex = 0;
                                pushStatus = 1;
                                break;
                            case "once a day":
                                frequencyIndex = 1;
                                break;
                            case "none":
                                frequencyIndex = 2;
                                pushStatus = 0;
                                break;
                            default:
                                pushStatus = 1;
                                break;
                        }

                        //noinspection deprecation
                        pushCachePreferences.edit().putInt("NotificationForumStatus", pushStatus).commit();

                        // An unexpected value leaves frequencyIndex unchanged, so the summary
                        // keeps the previous label.
                        preference.setSummary(frequencyLabels.get(frequencyIndex));

                        // The value sent is read back through ThemeSettings.getForumPushStatus
                        // after the cache commit, not taken from pushStatus directly.
                        remoteSettings.updateSetting("NotificationForumStatus", ThemeSettings.getForumPushStatus(activity));

                        return true;
                    }
                });

                frequencyCategory.addPreference(frequencyPref);

                // The default shared preferences file, read for the stored grouping choice and
                // written by the grouping listener.
                final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(activity);
                // Choice "2" is the fallback both for the preference default and when reading
                // "notification_subscribe_grouping_1".
                final String defValue = "2";
                final ListPreference subscription_grouping = new ListPreference(activity);
                // The dialog's labels and values come from the subscribe_grouping arrays and are
                // matched by position.
                subscription_grouping.setEntries(R.array.subscribe_grouping);
                subscription_grouping.setEntryValues(R.array.subscribe_grouping_value);
                // The preference's own key and the key it is loaded from differ. The current value
                // is read from, and written to, "notification_subscribe_grouping_1".
                subscription_grouping.setDefaultValue(defValue);
                subscription_grouping.setDialogTitle(R.string.settings_subscription_grouping);
                subscription_grouping.setKey("notification_subscribe_grouping");
                subscription_grouping.setTitle(R.string.settings_subscription_grouping);
                // The value is loaded from the "_1" key, with "2" as the fallback, before the list
                // is added to the screen.
                subscription_grouping.setValue(spf.getString("notification_subscribe_grouping_1", defValue));
                // The summary is the label at the same position as the value just set.
                subscription_grouping.setSummary(subscription_grouping.getEntry());
                subscription_grouping.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        final String v = o.toString();
                        // o is one of the entry values the dialog offered, so the index points
                        // into the entries array that supplies the new summary.
                        int i = subscription_grouping.findIndexOfValue(v);
                        subscription_grouping.setSummary(subscription_grouping.getEntries()[i]);
                        subscription_grouping.setValue(v);
                        // Mirrors the choice into the "_1" key that the initial setValue reads, so
                        // the screen shows the same choice next time.
                        spf.edit().putString("notification_subscribe_grouping_1", v).commit();
                        // Returning true lets the list take v as well; the summary was already
                        // updated above.
                        return true;
                    }
                });

                frequencyCategory.addPreference(subscription_grouping);

                // This row has no stored value; it only opens AdvanceSettingActivity on the forum
                // list notification channel.
                Preference forumChannelPref = new Preference(activity);
                forumChannelPref.setTitle(activity.getString(R.string.notification_push_setting_selection_specific));
                forumChannelPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                        intent.putExtra("channel", "forum_list_notification");
                        activity.startActivity(intent);
                        return true;
                    }
                });

                frequencyCategory.addPreference(forumChannelPref);
            }

            if (null == advancedCategory) {
                // Fourth category: ringtone, vibration, the silent-mode box and its start and end
                // times.
                advancedCategory = new PreferenceCategory(activity);
                advancedCategory.setTitle(activity.getString(R.string.notification_push_setting_selection_advance));

                preferenceScreen.addPreference(advancedCategory);

                // This is the same text as Settings.System.DEFAULT_NOTIFICATION_URI, the system's
                // default notification sound.
                String defaultRingtoneValue = "content://settings/system/notification_sound";
                // Falls back to the system default notification sound until a ringtone has been
                // picked.
                String ringtoneValue = AppPrefs.getDefaultPrefs(activity).getString("tapatalk_ringtone", defaultRingtoneValue);

                RingtonePreference ringtonePreference = new RingtonePreference(activity);
                // The picker stores its choice under the same key that was read just above.
                ringtonePreference.setKey("tapatalk_ringtone");
                ringtonePreference.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
                // Applied only while the ringtone key is unset, and then it is the system sound
                // URI from above.
                ringtonePreference.setDefaultValue(ringtoneValue);
                ringtonePreference.setTitle(R.string.account_settings_ringtone);
                advancedCategory.addPreference(ringtonePreference);

                SharedPreferences spfd = PreferenceManager.getDefaultSharedPreferences(activity);
                String defaultValue = activity.getResources().getString(R.string.account_settings_vibrate_when_never);
                String vibrateWhen = spfd.getString("tapatalk_vibrate_when2", defaultValue);

                /**
                 * Define and Populate the VibrateWhen preference
                 */

                final ListPreference when = new ListPreference(activity);
                // The labels and values for the vibrate choice come from the vibrate_when arrays
                // and are matched by position.
                when.setEntries(R.array.account_settings_vibrate_when_entries);
                when.setEntryValues(R.array.account_settings_vibrate_when_values);
                // Applied on attach only while the vibrate key is unset, which matches the "1"
                // fallback in the setValue below.
                when.setDefaultValue("1");
                when.setKey("tapatalk_vibrate_when2");
                when.setTitle(R.string.account_settings_vibrate_when_label);
                when.setDialogTitle(R.string.account_settings_vibrate_when_label);
                // Shows the stored vibrate choice, with "1" as the fallback when none has been
                // saved. The summary is then taken from the matching entry.
                when.setValue(spfd.getString("tapatalk_vibrate_when2", "1"));
                when.setSummary(when.getEntry());
                when.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        String v = o.toString();
                        // v is one of the offered values, so i is a valid index into the entries
                        // array.
                        int i = when.findIndexOfValue(v);
                        // The summary is refreshed by hand; returning true lets the preference
                        // persist the value itself.
                        preference.setSummary(when.getEntries()[i]);
                        return true;
                    }
                });
                advancedCategory.addPreference(when);

                // The saved times, else 00:00 to 08:00, giving the range text "00:00 ~ 08:00".
                if (silentStartTime == null) {
                    silentStartTime = AppPrefs.getDefaultPrefs(activity).getString("silent_begin", "00:00");
                }

                if (silentEndTime == null) {
                    silentEndTime = AppPrefs.getDefaultPrefs(activity).getString("silent_end", "08:00");
                }

                if (silentTimeRange == null) {
                    // Built once from the seeded ends; after that, only the two time callbacks
                    // rebuild it.
                    silentTimeRange = silentStartTime + " ~ " + silentEndTime;
                }

                // This and the other PreferenceManager.getDefaultSharedPreferences handles in this
                // method all refer to one default preferences file.
                final SharedPreferences spf_silent_mode = PreferenceManager.getDefaultSharedPreferences(activity);

                silentModePreference = new CheckBoxPreference(activity);
                // The silent-mode box has its own key and is checked by default until the user
                // clears it.
                silentModePreference.setKey("tapatalk_silentmode_2");
                silentModePreference.setDefaultValue(true);
                silentModePreference.setTitle(R.string.SETTING_SILENT_MODE);
                // The summary shows the saved "time_scope" text first and falls back to the
                // in-memory range only when none has been saved.
                silentModePreference.setSummary(spf_silent_mode.getString("time_scope", silentTimeRange));
                silentModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The start and end rows are assigned further down. This listener only
                        // runs on a user change, which happens after both exist.
                        boolean selectBoolean = (Boolean) newValue;
                        // Both time rows follow the new checked state.
                        if (selectBoolean) {
                            silentStartPreference.setEnabled(true);
                            silentEndPreference.setEnabled(true);
                        } else {
                            silentStartPreference.setEnabled(false);
                            silentEndPreference.setEnabled(false);
                        }
                        return true;
                    }
                });

                advancedCategory.addPreference(silentModePreference);

                final SharedPreferences spf_silent_time = PreferenceManager.getDefaultSharedPreferences(activity);

                silentStartPreference = new Preference(activity);
                silentStartPreference.setTitle(getString(R.string.start_time));
                // A plain Preference stores no value, so this key only identifies the row; the
                // callback saves the time under "silent_begin".
                silentStartPreference.setKey("silent_mode_start_time");
                // The row reads "silent_begin" directly, with the same "00:00" fallback used when
                // silentStartTime was seeded.
                silentStartPreference.setSummary(spf_silent_time.getString("silent_begin", "00:00"));
                silentStartPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opened in 24-hour mode, so the picked hour is 0 to 23. For example, 7
                        // and 5 format as "07:05" with the "HH:mm" pattern.
                        new TimePickerDialog(
                                activity,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hour, int minute) {
                                        // Only the hour and minute are set; the date and seconds
                                        // of the shared calendar do not show in the "HH:mm" text.
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        calendar.set(Calendar.MINUTE, minute);
                                        // The static field changes first, so the range built on
                                        // the next line already carries the new start.
                                        silentStartTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
                                        // The range is rebuilt from both static ends, for example
                                        // "22:30 ~ 07:00", and saved as "time_scope" for the
                                        // silent-mode summary.
                                        silentTimeRange = silentStartTime + " ~ " + silentEndTime;
                                        // Both strings go through one editor and one commit.
                                        // "silent_begin" is formatted again from the same
                                        // calendar, so it equals silentStartTime.
                                        SharedPreferences.Editor editor = spf_silent_time.edit();
                                        editor.putString("silent_begin", new SimpleDateFormat("HH:mm").format(calendar.getTime()));
                                        editor.putString("time_scope", silentTimeRange);
                                        // commit() writes synchronously, so the summary read back
                                        // on the next line already sees the new time.
                                        editor.commit();
                                        silentStartPreference.setSummary(spf_silent_time.getString("silent_begin", "00:00"));
                                        // The silent-mode row now shows the new range, the same
                                        // text just saved as "time_scope", which its summary
                                        // prefers on the next build.
                                        silentModePreference.setSummary(silentTimeRange);
                                    }
                                },
                                hourOfDay,
                                minuteOfHour,
                                true
                        ).show();
                        // True marks the click as handled; a time is saved only when the picker
                        // reports one, so cancelling changes nothing.
                        return true;
                    }
                });
                advancedCategory.addPreference(silentStartPreference);

                silentEndPreference = new Preference(activity);
                silentEndPreference.setTitle(getString(R.string.end_time));
                // As with the start row, this key only names the row; the callback saves the time
                // under "silent_end".
                silentEndPreference.setKey("silent_mode_end_time");
                silentEndPreference.setSummary(spf_silent_time.getString("silent_end", "08:00"));
                silentEndPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // This is the same 24-hour picker as the start row, writing to the end
                        // fields instead.
                        new TimePickerDialog(
                                activity,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hour, int minute) {
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        calendar.set(Calendar.MINUTE, minute);
                                        // Mirrors the start-time callback. Only the end field and
                                        // "silent_end" change; the range keeps the current start.
                                        silentEndTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
                                        // The range uses the static start, which was set by the
                                        // start callback or seeded on the first build.
                                        silentTimeRange = silentStartTime + " ~ " + silentEndTime;
                                        SharedPreferences.Editor editor = spf_silent_time.edit();
                                        // Formatting the calendar again gives the same text as
                                        // silentEndTime.
                                        editor.putString("silent_end", new SimpleDateFormat("HH:mm").format(calendar.getTime()));
                                        editor.putString("time_scope", silentTimeRange);
                                        editor.commit();
                                        silentEndPreference.setSummary(spf_silent_time.getString("silent_end", "08:00"));
                                        // With "22:30" as the start and "07:00" picked here, both
                                        // the saved "time_scope" and this summary become "22:30 ~
                                        // 07:00".
                                        silentModePreference.setSummary(silentTimeRange);
                                    }
                                },
                                hourOfDay,
                                minuteOfHour,
                                true
                        ).show();
                        return true;
                    }
                });
                advancedCategory.addPreference(silentEndPreference);

                // This runs after the checkbox has been added to the screen, so isChecked reflects
                // its stored state. The start and end rows follow it.
                if (silentModePreference.isChecked()) {
                    silentStartPreference.setEnabled(true);
                    silentEndPreference.setEnabled(true);
                } else {
                    silentStartPreference.setEnabled(false);
                    silentEndPreference.setEnabled(false);
                }
            }

            //Network status

            if (null == networkCategory) {
                // Fifth category: three informational rows with no keys or listeners, evaluated
                // once while the screen is built.
                networkCategory = new PreferenceCategory(activity);
                networkCategory.setTitle(activity.getString(R.string.notification_push_setting_network_status));

                preferenceScreen.addPreference(networkCategory);

                String google_play_services_state;

                // Only a result of 0 is reported as installed; any other result shows the
                // not-installed text.
                if ((GooglePlayServicesChecker.checkAvailability(activity)) == 0) {
                    // getString on the fragment resolves through the attached activity, the same
                    // one checked for null above.
                    google_play_services_state = getString(R.string.notification_google_server_installed);
                } else {
                    google_play_services_state = getString(R.string.notification_google_server_not_install);
                }

                // A read-only row: the title plus the availability text chosen above.
                Preference google_play_services = new Preference(activity);
                google_play_services.setTitle(activity.getString(R.string.notification_push_setting_google_play_service));
                google_play_services.setSummary(google_play_services_state);

                networkCategory.addPreference(google_play_services);

                pushTokenPreference = new Preference(activity);
                pushTokenPreference.setTitle(activity.getString(R.string.notification_push_token));

                // The returned string is only tested for emptiness and is never shown.
                final String push_token = com.google.android.a.c.c(activity);
                // An empty result is reported as a missing push token, and anything else as OK.
                if (!StringUtil.isEmpty(push_token)) {
                    pushTokenPreference.setSummary(activity.getString(R.string.notification_push_setting_status_ok));
                } else {
                    pushTokenPreference.setSummary(activity.getString(R.string.notification_push_setting_missing_push_token));
                }

                networkCategory.addPreference(pushTokenPreference);

                String push_server_connected_message;

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

                // The row reports "not connected" when the "is_connecte_service" flag has never
                // been written.
                boolean isConnectedService = preferences.getBoolean("is_connecte_service", false);
                if (isConnectedService) {
                    push_server_connected_message = getString(R.string.notification_push_setting_connected);
                } else {
                    push_server_connected_message = getString(R.string.notification_push_setting_not_connected);
                }

                // A read-only row showing the connected or not-connected text chosen from the
                // flag.
                Preference push_server_connected = new Preference(activity);
                push_server_connected.setTitle(activity.getString(R.string.nofification_push_server_connection));
                push_server_connected.setSummary(push_server_connected_message);

                networkCategory.addPreference(push_server_connected);
            }
        }
    }

}
