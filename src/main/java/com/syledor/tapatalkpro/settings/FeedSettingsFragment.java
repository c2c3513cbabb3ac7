/*
 * Builds a feed-settings screen in code for either one followed forum or one interest tag. Each
 * change is sent to the server and also kept in the default shared preferences. onActivityCreated
 * reads the host intent, builds the forum or interest layout, and wires listeners that send a
 * request and then post a feed-list refresh event. The trending, new-discussion and disable
 * checkboxes share fields so each listener can uncheck the others, which makes them a choose-one
 * group. The static save methods write server switch lists under the same key prefixes the screen
 * reads, and onResume rebuilds the subforum section from the forum's latest stored copy.
 */
package com.syledor.tapatalkpro.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.action.ForumFollowTask;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.FeedSettingsApi;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;

/**
 * Keeps screen state between lifecycle callbacks. The category and switch fields stay null in
 * interest mode and in any forum branch that is skipped, which is why onResume checks
 * subforumCategory before it rebuilds.
 */
public final class FeedSettingsFragment extends PreferenceFragment {
    private PreferenceScreen screen;
    private PreferenceCategory discussionCategory;
    private PreferenceCategory blogCategory;
    private PreferenceCategory subforumCategory;
    /**
     * Each stored key is one of these prefixes followed by a tag or a forum id; for subforums it
     * is the forum id followed directly by the subforum id. The screen and the static save methods
     * must build keys the same way, or the screen shows defaults instead of synced values.
     */
    public static String tagKeyPrefix = "feedsettings_tags|";
    public static String trendingKeyPrefix = "feedsettings_trendingdiscussion|";
    public static String newDiscussionKeyPrefix = "feedsettings_newdiscussion|";
    public static String disableKeyPrefix = "feedsettings_disablediscussion|";
    public static String blogKeyPrefix = "feedsettings_blogs|";
    public static String subforumKeyPrefix = "feedsettings_subforums|";
    /**
     * Stays empty in interest mode. In forum mode it holds forum.getId() as text and goes into
     * every per-forum key and into the subforum request.
     */
    String forumId = "";
    private ArrayList<Subforum> subforums = new ArrayList<Subforum>();
    private ActionBar actionBar;
    private Preference discussionSummary;
    boolean isInterest = false;
    InterestTag interestTag;
    InterestTagAction interestAction;
    BaseActivity activity;
    TapatalkForum forum;
    /**
     * Each of these three is read inside the other two's listeners, and all three are assigned in
     * onActivityCreated before the screen can be tapped.
     */
    CheckBoxPreference trendingSwitch, newDiscussionSwitch, disableSwitch;
    /**
     * Takes no arguments; everything the fragment uses comes from the host activity's intent in
     * onActivityCreated.
     */
    public static FeedSettingsFragment newInstance(){
        return new FeedSettingsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs a BaseActivity host, which supplies the support action bar used below.
        activity = (BaseActivity) getActivity();
        View view = getView();
        if (ThemeSettings.isLightTheme(activity)) {
            view.setBackgroundResource(R.color.gray_e8);
        } else {
            view.setBackgroundResource(R.color.black_2c2e);
        }
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The empty screen is created and attached first; every category is then added to it
        // before any of its own preferences are added.
        screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        // When the extra is absent this is false, so the forum branch runs.
        isInterest = activity.getIntent().getBooleanExtra("isInterest", false);

        if(isInterest) {
            interestTag = (InterestTag) activity.getIntent().getSerializableExtra("interest");
            actionBar.setTitle(interestTag.getTagDisplay());
            interestAction = new InterestTagAction(activity);
            PreferenceCategory interests = new PreferenceCategory(activity);
            interests.setTitle(activity.getString(R.string.interests).toUpperCase());
            screen.addPreference(interests);
            CheckBoxPreference interestSwitch = new CheckBoxPreference(activity);
            // Keyed by the raw tag, the same key saveInterestTags writes, so a later sync
            // overwrites this entry.
            interestSwitch.setKey(tagKeyPrefix + interestTag.getTag());
            interestSwitch.setTitle(activity.getString(R.string.blogs_and_discussions));
            interestSwitch.setSummary(activity.getString(R.string.feedsettings_interest_description));
            // A default only applies while nothing is stored under the key; after that the stored
            // checkbox state is shown.
            interestSwitch.setDefaultValue(interestTag.isShowInFeed());
            interests.addPreference(interestSwitch);
            interestSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Updates the in-memory tag, sends the encoded tag with the new flag as 1 or
                    // 0, and then posts a refresh. Returning true lets the checkbox store its new
                    // state.
                    interestTag.setIsShowInFeed((Boolean) newValue);
                    interestAction.updateInterestTag(StringUtil.encodeTag(interestTag.getTag()), 0, (Boolean) newValue?1:0);
                    AppEvents.postRefreshFeedlist();
                    return true;
                }

            });
        }else {
            forum = (TapatalkForum) activity.getIntent().getSerializableExtra("tapatalkforum");
            actionBar.setTitle(forum.getName());
            if (forum != null) {
                forumId = String.valueOf(forum.getId());
                //blog
                if (forum.getSiteType() != 1) {
                    blogCategory = new PreferenceCategory(activity);
                    screen.addPreference(blogCategory);
                    blogCategory.setTitle(activity.getString(R.string.blog).toUpperCase());
                    CheckBoxPreference blogSwitch = new CheckBoxPreference(activity);
                    blogSwitch.setTitle(activity.getString(R.string.new_blog_posts));
                    blogSwitch.setKey(blogKeyPrefix + forumId);
                    blogSwitch.setDefaultValue(true);
                    blogSwitch.setSummary(activity.getString(R.string.feedsettings_blogdescription));
                    blogSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Only the blog flag carries a value here; both discussion values are
                            // -1, while the discussion listeners pass -1 for the blog flag
                            // instead.
                            submitFeedSettings((Boolean) newValue ? 1 : 0, -1, -1);
                            return true;
                        }
                    });
                    blogCategory.addPreference(blogSwitch);

                }

                if (forum.getSiteType() != 3) {
                    discussionCategory = new PreferenceCategory(activity);
                    screen.addPreference(discussionCategory);
                    discussionCategory.setTitle(activity.getString(R.string.discussions).toUpperCase());
                    trendingSwitch = new CheckBoxPreference(activity);
                    trendingSwitch.setKey(trendingKeyPrefix + forumId);
                    trendingSwitch.setTitle(activity.getString(R.string.trending_discussion));
                    // Reads the same key the checkbox is stored under, so the default is the
                    // stored value, or true when none exists.
                    trendingSwitch.setDefaultValue(AppPrefs.getDefaultPrefs(activity).getBoolean(trendingKeyPrefix + forumId, true));
                    discussionCategory.addPreference(trendingSwitch);
                    // When the forum is not in the feed, trending is shown unchecked and greyed
                    // out, and it gets no listener.
                    if (!forum.isFeed()) {
                        trendingSwitch.setChecked(false);
                        trendingSwitch.setEnabled(false);
                    } else {
                        trendingSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // Checking trending unchecks new-discussion (only if that box is
                                // usable) and disable, then submits trending 1 and new discussion
                                // 0. Unchecking returns false, so the tap is refused and the box
                                // stays checked; it can only be turned off by picking another
                                // option in the group.
                                if ((Boolean) newValue) {
                                    if (forum.isGlobalPush())
                                        newDiscussionSwitch.setChecked(false);
                                    disableSwitch.setChecked(false);
                                    submitFeedSettings(-1, 1, 0);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }

                    newDiscussionSwitch = new CheckBoxPreference(activity);
                    newDiscussionSwitch.setKey(newDiscussionKeyPrefix + forumId);
                    newDiscussionSwitch.setTitle(activity.getString(R.string.new_discussion));
                    // Defaults to the stored new-discussion value, or false if none is stored.
                    newDiscussionSwitch.setDefaultValue(isNewDiscussionEnabled(activity, forumId));
                    discussionCategory.addPreference(newDiscussionSwitch);
                    if (!forum.isGlobalPush()) {
                        newDiscussionSwitch.setChecked(false);
                        newDiscussionSwitch.setEnabled(false);
                    } else {
                        newDiscussionSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // Mirrors the trending listener: it unchecks the others and
                                // submits trending 0 and new discussion 1. An uncheck is refused
                                // in the same way.
                                if ((Boolean) newValue) {
                                    if (forum.isFeed())
                                        trendingSwitch.setChecked(false);
                                    disableSwitch.setChecked(false);
                                    submitFeedSettings(-1, 0, 1);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                    disableSwitch = new CheckBoxPreference(activity);
                    disableSwitch.setKey(disableKeyPrefix + forumId);
                    disableSwitch.setTitle(activity.getString(R.string.disable));
                    disableSwitch.setDefaultValue(isDisableDiscussionEnabled(activity, forumId));
                    discussionCategory.addPreference(disableSwitch);
                    // Example: neither feed nor global push gives true; feed gives the stored
                    // disable value; global push alone gives the stored disable value only if new
                    // discussion is stored as on, and true otherwise.
                    disableSwitch.setChecked(
                            forum.isFeed() || forum.isGlobalPush() ?
                                    (
                                            forum.isFeed() || isNewDiscussionEnabled(activity, forumId) ?
                                                    isDisableDiscussionEnabled(activity, forumId) :
                                                    true
                                    ) :
                                    true
                    );
                    disableSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Checking disable unchecks whichever of the other two are usable and
                            // submits 0 for both. Its own setChecked(false) runs before the
                            // listener returns true, and the preference then applies the new
                            // checked value.
                            if ((Boolean) newValue) {
                                if (forum.isFeed())
                                    trendingSwitch.setChecked(false);
                                if (forum.isGlobalPush())
                                    newDiscussionSwitch.setChecked(false);
                                disableSwitch.setChecked(false);
                                submitFeedSettings(-1, 0, 0);
                                return true;
                            }
                            return false;
                        }
                    });

                    discussionSummary = new Preference(activity);
                    String d_description = activity.getString(R.string.feedsettings_discussiondescription);
                    String t_description = activity.getString(R.string.feedsettings_trending_description);
                    String nd_description = activity.getString(R.string.feedsettings_newdiscussion_description);
                    // Example: a forum with neither feed nor global push gets all three texts.
                    // With both, it gets only the general text. Feed alone adds the new-discussion
                    // text, and global push alone adds the trending text.
                    if (!forum.isFeed() && !forum.isGlobalPush()) {
                        discussionSummary.setSummary(d_description + "\n" + t_description + nd_description);
                    } else if (forum.isFeed() && forum.isGlobalPush() ) {
                        discussionSummary.setSummary(d_description);
                    } else if (forum.isFeed()) {
                        discussionSummary.setSummary(d_description + "\n" + nd_description);
                    } else {
                        discussionSummary.setSummary(d_description + "\n" + t_description);
                    }
                    discussionCategory.addPreference(discussionSummary);
                    // The category must exist and be on the screen before loadSubforumPreferences
                    // titles and fills it. onResume later empties it and refills it.
                    subforumCategory = new PreferenceCategory(activity);
                    screen.addPreference(subforumCategory);
                    loadSubforumPreferences();

                    PreferenceCategory ignoreDiscussionCategory = new PreferenceCategory(activity);
                    screen.addPreference(ignoreDiscussionCategory);
                    ignoreDiscussionCategory.setTitle(activity.getString(R.string.ignore_discussions).toUpperCase());

                    Preference ignoreFilter = new Preference(activity);
                    ignoreFilter.setTitle(activity.getString(R.string.ignore_discussions));

                    ignoreFilter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent ignore = new Intent(activity, FeedIgnoreDiscussionActivity.class);
                            ignore.putExtra("tapatalkforum", forum);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an ignore screen already in the task
                            // by closing the activities above it.
                            ignore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(ignore);
                            return true;
                        }
                    });

                    ignoreDiscussionCategory.addPreference(ignoreFilter);
                }




            }
        }
        // Added in both modes, after every other section.
        PreferenceCategory followCategory = new PreferenceCategory(activity);
        followCategory.setTitle(activity.getString(R.string.feedcard_dialog_unfollow).toUpperCase());
        screen.addPreference(followCategory);
        Preference unfollowPreference = new Preference(activity);
        unfollowPreference.setTitle(activity.getString(R.string.feedcard_dialog_unfollow));
        unfollowPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                // Stays empty when the tag or forum is null, so the dialog then shows no title
                // text.
                String title ="";
                if(isInterest){
                    if(interestTag!=null)
                        title = activity.getString(R.string.feedcard_dialog_unfollow) + " " + interestTag.getTagDisplay();
                }else {
                    if(forum!=null)
                        title = activity.getString(R.string.feedcard_dialog_unfollow) + " " + forum.getName();
                }
                dialog.setTitle(title);
                dialog.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the tag or forum from local storage, tells the server to
                        // unfollow, posts a refresh, and closes the host activity.
                        if(isInterest){
                            if(interestTag!=null) {
                                InterestTagAction interestAction = new InterestTagAction(activity );
                                InterestTagManager.removeTag(activity, interestTag);
                                interestAction.unfollowTag(interestTag.getTag());
                            }
                        }else {
                            if(forum!=null) {
                                ForumManager.removeForum(activity, forum);
                                ForumFollowTask forumFollowAction = new ForumFollowTask(activity);
                                forumFollowAction.updateFollow(forum, false, null);
                                // Stores collapsed as false for this forum's id.
                                AppPrefs.setCollapsed(activity, forum.getId().intValue(), false);
                            }
                        }
                        AppEvents.postRefreshFeedlist();
                        activity.finish();
                    }
                });
                // The no button only dismisses the dialog.
                dialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
                return true;
            }


        });
        followCategory.addPreference(unfollowPreference);
    }

    /**
     * Needs a non-null forum and an attached subforumCategory. It is called once from
     * onActivityCreated and again from each onResume after the category is emptied. A null or
     * empty subscription list still gets the add-more and description rows.
     */
    private void loadSubforumPreferences() {
        subforums = forum.getSubscribeSubForums();
        subforumCategory.setTitle(activity.getString(R.string.sub_forums).toUpperCase());
        if (subforums != null && subforums.size() > 0) {
            for (final Subforum subforum:subforums) {
                final ListPreference subSwitch = new ListPreference(activity);
                // Global-push forums get the entry set that includes the
                // new-discussions-and-replies choice; other forums get the no-reply set.
                if (forum.isGlobalPush()) {
                    subSwitch.setEntries(R.array.feedsetting_subforum_array);
                    subSwitch.setEntryValues(R.array.feedsetting_subforum_value);
                }else {
                    subSwitch.setEntries(R.array.feedsetting_subforum_noreply_array);
                    subSwitch.setEntryValues(R.array.feedsetting_subforum__noreplyvalue);
                }
                // Example: forum id 12 and subforum id 7 give the key
                // "feedsettings_subforums|127", the same form saveSubforumSwitches writes.
                subSwitch.setKey(subforumKeyPrefix + forum.getId() + subforum.getSubforumId());
                subSwitch.setTitle(subforum.getName());
                subSwitch.setDialogTitle(subforum.getName());
                // Both calls read the value through getSubforumSwitch, which also rewrites a
                // stored or default "1" to "0" for forums without global push.
                subSwitch.setDefaultValue(getSubforumSwitch(activity, String.valueOf(forumId), subforum.getSubforumId(), forum.isGlobalPush()));
                subSwitch.setValue(getSubforumSwitch(activity, String.valueOf(forumId), subforum.getSubforumId(), forum.isGlobalPush()));
                // getEntry returns the display text matching the current value, or null if the
                // value is not among the entry values.
                subSwitch.setSummary(subSwitch.getEntry());
                subSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The summary is not updated on its own, so the new entry text is looked
                        // up by the position of the chosen value.
                        int index = subSwitch.findIndexOfValue(String.valueOf(newValue));
                        subSwitch.setSummary(subSwitch.getEntries()[index]);
                        String value = String.valueOf(newValue);
                        // "0": new discussions only, "1": new discussions and replies, otherwise off
                        int subNewdisc = 0;
                        int subStatus = 0;
                        if ("0".equals(value)) {
                            subNewdisc = 1;
                            subStatus = 0;
                        }else if ("1".equals(value)) {
                            subNewdisc = 1;
                            subStatus = 1;
                        }else {
                            subNewdisc = 0;
                            subStatus = 0;
                        }
                        String request = FeedSettingsApi.getSubforumFeedSettingUrl(activity, forumId, subforum.getSubforumId(),  subNewdisc, subStatus);
                        // Sent with a null callback, so the server response is not handled here.
                        ActionSender.send(activity, request, null);
                        AppEvents.postRefreshFeedlist();
                        return true;
                    }

                });
                subforumCategory.addPreference(subSwitch);
            }
        }
        Preference subforumAddMore = new Preference(activity);
        subforumAddMore.setTitle(activity.getString(R.string.add_more));
        subforumAddMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The flag tells the list it was opened from here. When the user comes back,
                // onResume rebuilds this section with any new subscriptions.
                Intent intent = new Intent(activity, AllSubforumListActivity.class);
                intent.putExtra("tapatalkforum", forum);
                intent.putExtra("isFromAddmore", true);
                activity.startActivity(intent);
                return true;
            }
        });
        subforumCategory.addPreference(subforumAddMore);
        Preference subforumsummary = new Preference(activity);
        String description = activity.getString(R.string.feedsettings_subforumdescription);
        subforumsummary.setSummary(description);
        subforumCategory.addPreference(subforumsummary);
    }



    /**
     * Defaults to true, like the blog checkbox.
     */
    public static Boolean isBlogEnabled(Context context, String forumId) {
        return AppPrefs.getDefaultPrefs(context).getBoolean(blogKeyPrefix + forumId, true);
    }

    public static void setBlogEnabled(Context context, String forumId, boolean isAdded) {
        AppPrefs.getDefaultPrefs(context).edit().putBoolean(blogKeyPrefix + forumId, isAdded).apply();
    }

    /**
     * Defaults to false when nothing is stored for the forum.
     */
    private static Boolean isDisableDiscussionEnabled(Context context, String forumId) {
        return AppPrefs.getDefaultPrefs(context).getBoolean(disableKeyPrefix + forumId, false);

    }

    /**
     * Writes true under the forum's disable key.
     */
    public static void setDisableDiscussion(Context context, String forumId, boolean isAdded) {
        AppPrefs.getDefaultPrefs(context).edit().putBoolean(disableKeyPrefix + forumId, true).apply();
    }

    private static Boolean isNewDiscussionEnabled(Context context, String forumId) {
        return AppPrefs.getDefaultPrefs(context).getBoolean(newDiscussionKeyPrefix + forumId, false);
    }

    /**
     * Writes false under the forum's new-discussion key.
     */
    public static void clearNewDiscussionSwitch(Context context, String forumId, boolean isAdded) {
        AppPrefs.getDefaultPrefs(context).edit().putBoolean(newDiscussionKeyPrefix + forumId, false).apply();
    }

    /**
     * Writes false under the forum's trending key.
     */
    public static void clearTrendingSwitch(Context context, String forumId, boolean isAdded) {
        AppPrefs.getDefaultPrefs(context).edit().putBoolean(trendingKeyPrefix + forumId, false).apply();
    }

    /**
     * Returns the stored subforum choice, "1" when none is stored. For a forum without global
     * push, a "1" is turned into "0" and written back, so this read can change storage. Example:
     * nothing stored and no global push returns "0" and saves "0".
     */
    private static String getSubforumSwitch(Context context, String forumId, String subId, boolean isGlobalPush) {
        android.content.SharedPreferences settings = AppPrefs.getDefaultPrefs(context);
        String NumString = settings.getString(subforumKeyPrefix + forumId+ subId , "1");
        if ("1".equals(NumString) && !isGlobalPush) {
            settings.edit().putString(subforumKeyPrefix + forumId + subId, "0").apply();
            NumString = "0";
        }
        return NumString;
    }

    /**
     * An empty list returns before an editor is made, and null entries are skipped. All writes go
     * through one editor and are applied together at the end.
     */
    public static void saveFeedSwitches(Context context, ArrayList<FeedSettingSwitchBean> feedSetting) {
        if(feedSetting.size()==0) {
            return;
        }
        android.content.SharedPreferences.Editor preferences = AppPrefs.getDefaultPrefs(context).edit();
        for (FeedSettingSwitchBean switchBean : feedSetting) {
            if(switchBean !=null){
                preferences.putBoolean(blogKeyPrefix + switchBean.getForumId(), switchBean.isBlogSwitch());
                preferences.putBoolean(trendingKeyPrefix + switchBean.getForumId(), switchBean.isTrendingSwitch());
                preferences.putBoolean(newDiscussionKeyPrefix + switchBean.getForumId(), switchBean.isNewDiscussionSwitch());
                // Disable is stored as on exactly when trending and new discussion are both off.
                // For example, false and false store true, and false and true store false.
                if (!switchBean.isTrendingSwitch() && !switchBean.isNewDiscussionSwitch()) {
                    preferences.putBoolean(disableKeyPrefix + switchBean.getForumId(), true);
                }else {
                    preferences.putBoolean(disableKeyPrefix + switchBean.getForumId(), false);
                }
            }
        }
        preferences.apply();
    }

    /**
     * Turns each bean's two flags into the string form the subforum list uses. An empty list
     * writes nothing.
     */
    public static void saveSubforumSwitches(Context context, ArrayList<FeedSettingSwitchBean> subsetting) {
        if(subsetting.size()==0) {
            return;
        }
        android.content.SharedPreferences.Editor preferences = AppPrefs.getDefaultPrefs(context).edit();
        for(FeedSettingSwitchBean switchBean: subsetting){
            if(switchBean !=null){
                String value = "0";
                // New discussions only gives "0" and new discussions with replies gives "1",
                // matching the mapping in the subforum listener; any other mix gives "2".
                if (switchBean.isSubforumNewDiscussionSwitch() && !switchBean.isReplySwitch()) {
                    value = "0";
                }else if (switchBean.isSubforumNewDiscussionSwitch() && switchBean.isReplySwitch()){
                    value = "1";
                }else {
                    value = "2";
                }
                preferences.putString(subforumKeyPrefix +switchBean.getForumId()+ switchBean.getSubForumid(), value);
            }
        }
        preferences.apply();
    }

    /**
     * Stores each non-null tag's show-in-feed flag under the key the interest checkbox uses. An
     * empty list writes nothing.
     */
    public static void saveInterestTags(Context context, ArrayList<InterestTag> interestTags) {
        if(interestTags.size()==0) {
            return;
        }
        android.content.SharedPreferences.Editor preferences = AppPrefs.getDefaultPrefs(context).edit();
        for(InterestTag interestTag: interestTags){
            if(interestTag !=null){
                preferences.putBoolean(tagKeyPrefix + interestTag.getTag(), interestTag.isShowInFeed());
            }
        }
        preferences.apply();

    }

    /**
     * Only the forum-mode listeners call this, so forum is set when it runs. The request is sent
     * with no callback, and then a refresh is posted.
     */
    private void submitFeedSettings(int blogValue, int trendingValue, int newDiscussionValue){
        String request = FeedSettingsApi.getForumFeedSettingUrl(activity, String.valueOf(forum.getId()), blogValue, trendingValue, newDiscussionValue);
        ActionSender.send(activity, request, null);
        AppEvents.postRefreshFeedlist();
    }

    @Override
    public void onResume() {
        super.onResume();
        // subforumCategory is only non-null for forums whose discussion section was built, so
        // interest screens and blog-only forums skip this.
        if(subforumCategory!=null && screen!=null) {
            if(forum!=null){
                // Swaps in the stored copy of the forum when ForumManager has one, so subforums
                // added elsewhere show up; otherwise it keeps the intent's copy.
                if(ForumManager.getForum(activity, forum.getId().intValue())!=null){
                    forum = ForumManager.getForum(activity, forum.getId().intValue());
                }
                // Clears every row, including add-more and the description, because
                // loadSubforumPreferences adds all of them again.
                subforumCategory.removeAll();
                loadSubforumPreferences();
            }
        }
    }


}
