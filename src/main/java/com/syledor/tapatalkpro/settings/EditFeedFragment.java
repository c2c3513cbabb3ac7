/*
 * Builds the feed settings screen once the host activity exists and refreshes its forum list on
 * every resume. loadData pulls tags, forum lists and an InterestTagAction from their managers into
 * fields, and addForumPreferences turns followedForums into rows under followingCategory.
 * onActivityCreated creates the screen and both categories, while onResume reloads the data and
 * rebuilds only the FOLLOWING rows. A forum row opens its site_feedsettings channel, the last row
 * opens search, the description row opens the welcome flow and the rebuild row restarts category
 * choice.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.onboarding.ObChooseCategoryActivity;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;

/**
 * Feed settings screen with three parts: a description entry that opens the welcome flow, a
 * FOLLOWING category with one entry per followed forum plus a final "add more" entry, and a
 * REBUILD category that restarts category selection.
 */
public final class EditFeedFragment extends PreferenceFragment {

    /**
     * Package-private and set by newInstance or in onActivityCreated. Every builder and click
     * listener uses it as the Context, so it must be set before loadData or addForumPreferences
     * runs.
     */
    BaseActivity activity;
    private PreferenceScreen preferenceScreen;
    private PreferenceCategory followingCategory;
    private PreferenceCategory rebuildCategory;
    private InterestTagAction interestAction;
    /**
     * The lists start empty so they are non-null before the first loadData, which then replaces
     * each one with the manager's result.
     */
    private ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ArrayList<TapatalkForum> allForums = new ArrayList<>();
    private ArrayList<TapatalkForum> otherForums = new ArrayList<>();
    private ArrayList<TapatalkForum> followedForums = new ArrayList<>();

    /**
     * The activity is held directly. If the framework recreates this fragment without this
     * factory, the field stays null and onActivityCreated falls back to getActivity().
     */
    public static EditFeedFragment newInstance(BaseActivity activity) {
        EditFeedFragment fragment = new EditFeedFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Each call replaces every list and the manager rather than merging into them. It runs both in
     * onActivityCreated and in onResume, so the first display loads twice.
     */
    private void loadData() {
        interestTags = InterestTagManager.getTags(activity);
        allForums = ForumManager.getAllForums(activity);
        followedForums = ForumManager.getFollowedForums(activity);
        otherForums = ForumManager.getOtherForums(activity);
        interestAction = new InterestTagAction(activity);
    }

    /**
     * Appends to followingCategory without clearing it, so callers must empty the category first
     * or entries repeat. followingCategory must already exist. A null or empty followed list still
     * yields the "add more" entry, which is always last.
     */
    private void addForumPreferences() {
        if (followedForums != null && followedForums.size() > 0) {
            // The loop variable is final so each click listener keeps its own forum.
            for(final TapatalkForum forum : followedForums) {
                Preference preference = new Preference(activity);
                preference.setTitle(forum.getName());
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The forum travels as the tapatalkforum extra with channel
                        // site_feedsettings, the same pair that the forum feed row in
                        // SettingsActivity sends.
                        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                        intent.putExtra("channel", "site_feedsettings");
                        intent.putExtra("tapatalkforum", forum);
                        activity.startActivity(intent);
                        return true;
                    }
                });
                // Each row is added directly to followingCategory, which is already on the screen,
                // in the order of the followed list.
                followingCategory.addPreference(preference);
            }
        }
        Preference preference = new Preference(activity);
        preference.setTitle(activity.getString(R.string.add_more));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Unlike the forum rows, this launch goes through the fragment's own
                // startActivity, and its extras are an empty queryKeyword and isfromaddmore set to
                // true.
                Intent intent = new Intent(activity, SearchListActivity.class);
                intent.putExtra("queryKeyword", "");
                intent.putExtra("isfromaddmore", true);
                startActivity(intent);
                return true;
            }
        });
        followingCategory.addPreference(preference);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This covers the case where newInstance was not used.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        // The theme is applied before any preference rows are created, and activity is known to be
        // set here because of the null check above.
        ThemeUtils.applyActivityTheme(activity);
        loadData();
        // The title and up navigation are set only when the activity has a support action bar;
        // without one the screen still builds.
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            activity.applyActionBarStyle();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setSubtitle(null);
            actionBar.setTitle(R.string.settings_edit_feed);
        }

        // A fresh screen replaces any earlier one, so a second onActivityCreated call rebuilds all
        // three parts rather than appending to them.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);

        // The description row is added first, so it sits above both categories; it carries a
        // summary but no title.
        Preference feedSettingsDesPreference = new Preference(activity);
        feedSettingsDesPreference.setSummary(activity.getString(R.string.feedsetting_des_message));
        feedSettingsDesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.setClass(activity, NewUserWelcomeActivity.class);
                activity.startActivity(intent);
                return true;
            }
        });
        preferenceScreen.addPreference(feedSettingsDesPreference);

        // The category is added to the screen before any child is added. In android.preference,
        // adding children to a group that is not attached to a PreferenceManager fails.
        followingCategory = new PreferenceCategory(activity);
        // Titles are upper-cased using the default locale's rules.
        followingCategory.setTitle(activity.getString(R.string.following).toUpperCase());
        preferenceScreen.addPreference(followingCategory);
        addForumPreferences();


        // REBUILD is added after FOLLOWING, and onResume only touches FOLLOWING, so the rebuild
        // row keeps its place below the forum list.
        rebuildCategory = new PreferenceCategory(activity);
        rebuildCategory.setTitle(activity.getString(R.string.rebuild_your_feed).toUpperCase());
        preferenceScreen.addPreference(rebuildCategory);


        Preference rebuild = new Preference(activity);
        rebuild.setTitle(activity.getString(R.string.rebuild_your_feed));
        rebuild.setSummary(activity.getString(R.string.feedsettings_rebuildfeed_description));
        rebuild.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SharedPreferences preferences = AppPrefs.getDefaultPrefs(activity);
                // apply() updates the in-memory preferences at once, so the flag is already
                // readable when the started activity runs, even if the disk write is still
                // pending.
                preferences.edit().putBoolean("from_rebuild_card", true).apply();
                Intent intent = new Intent();
                // The category screen is started with FLAG_ACTIVITY_NEW_TASK, so Android places it
                // by task affinity instead of always stacking it on this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(activity, ObChooseCategoryActivity.class);
                activity.startActivity(intent);
                return true;
            }
        });
        rebuildCategory.addPreference(rebuild);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are reloaded before the rows are rebuilt, so the rows reflect the managers'
        // current data.
        loadData();
        // followingCategory is only set in onActivityCreated. When it is set, the list is rebuilt
        // on every resume so follows changed on the search or advanced settings screens appear on
        // return.
        if (followingCategory != null) {
            followingCategory.removeAll();
            addForumPreferences();
        }
    }
}
