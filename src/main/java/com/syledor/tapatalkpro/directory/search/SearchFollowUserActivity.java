/*
 * Gathers candidate users once in onCreate from AutoCompleteDbHelper, tags each with its forum's
 * id and name, and gives them to a SearchUserAdapter built with this activity, while typing goes
 * through a SearchTextWatcher. buildUserMap turns a web services answer into named sections. The
 * open methods send a tapped user either back to the caller or to a profile screen, and returnUser
 * decides which by checking getCallingActivity.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.AutoCompleteDbHelper;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.follow.FollowDataLoader;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Finds people: the users the app knows (the autocomplete store of each stored forum, or of the
 * forum of extra forumStatus), grouped by forum, filtered as the user types, and the web services'
 * user search. Started for a result (a compose screen picking participants) a tap returns the user
 * (extra userBean); otherwise it opens the user's profile. Extra excluded_user_ids: ids left out.
 */
public class SearchFollowUserActivity extends FinishOnUpActivity {
    Context context;
    /**
     * Search state that the adapter and the text watcher can reach, since both are constructed
     * with this activity.
     */
    String keyword = "";
    long lastInputTime;
    boolean remoteSearch;
    SearchUserAdapter searchUserAdapter;
    /**
     * Every user gathered from the local stores in onCreate, in forum order.
     */
    ArrayList<UserBean> sourceUsers = new ArrayList<>();
    ArrayList<UserBean> allUsers = new ArrayList<>();
    LinkedHashMap<String, ArrayList> userMap = new LinkedHashMap<>();
    /**
     * Empty unless the extra is given, so nothing is excluded by default.
     */
    ArrayList<String> excludedUserIds = new ArrayList<>();
    ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect for the views the activity
        // creates.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.search_follow_user_layout);
        context = this;
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        // When the extra is absent, the empty default list stays.
        if (getIntent().getStringArrayListExtra("excluded_user_ids") != null) {
            excludedUserIds = getIntent().getStringArrayListExtra("excluded_user_ids");
        }
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        // With a forumStatus only that forum's users are loaded; otherwise every stored forum's
        // users are loaded, followed forums first.
        if (forumStatus != null) {
            forums.add(forumStatus.tapatalkForum);
        } else {
            forums.addAll(ForumManager.getAllForums(this));
        }
        for (TapatalkForum forum : forums) {
            for (UserBean user : AutoCompleteDbHelper.getInstance(this).getUsersByForum(String.valueOf(forum.getId()))) {
                // Each user is tagged with the forum it was read for; openForumUserDetail later
                // looks the forum up by this fid.
                user.setFid(forum.getId());
                user.setForumName(forum.getName());
                sourceUsers.add(user);
            }
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.search_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        searchUserAdapter = new SearchUserAdapter(this, this);
        list.setAdapter(searchUserAdapter);
        // rebuildFromUsers runs before the text watcher is attached, so the first build does not
        // wait for typing.
        searchUserAdapter.rebuildFromUsers();
        searchUserAdapter.notifyDataSetChanged();
        ((EditText) findViewById(R.id.search_user_input)).addTextChangedListener(new SearchTextWatcher(this));
    }

    /** The remote answer by section: app accounts under "Tapatalk", forum members under their forum's name. */
    LinkedHashMap<String, ArrayList<UserBean>> buildUserMap(ServerResponse response) {
        LinkedHashMap<String, ArrayList<UserBean>> map = new LinkedHashMap<>();
        // A failed response, or one without data or a users array, gives an empty map.
        JSONObject data = response.isSuccess() ? response.getData() : null;
        JSONArray users = data == null ? null : data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            UserBean user = FollowDataLoader.parseUser(users.optJSONObject(i));
            // A uid of 0 marks an app account, which is listed under the Tapatalk section.
            user.setShowInTapatalk(user.getUid() == 0);
            String section = user.isShowInTapatalk() ? "Tapatalk" : user.getForumName();
            // With a forumStatus, members of other forums are dropped while app accounts always
            // stay. For example, with forum id "12", a member with fid 12 is kept and one with fid
            // 30 is not.
            if (forumStatus == null || user.isShowInTapatalk() || String.valueOf(user.getFid()).equals(forumStatus.getForumId())) {
                // Sections keep first-seen order through the LinkedHashMap.
                if (map.get(section) == null) {
                    map.put(section, new ArrayList<UserBean>());
                }
                map.get(section).add(user);
            }
        }
        return map;
    }

    /** Started for a result, the user goes back to the caller. */
    private boolean returnUser(UserBean user) {
        // getCallingActivity is null unless the activity was started for a result, and in that
        // case the caller opens a profile instead.
        if (getCallingActivity() == null) {
            return false;
        }
        // The user goes back under the userBean extra, and finish closes the picker.
        setResult(RESULT_OK, new Intent().putExtra("userBean", user));
        finish();
        return true;
    }

    /** A forum member's profile on its forum. */
    void openForumUserDetail(UserBean user) {
        if (!returnUser(user)) {
            UserInfo info = new UserInfo();
            // A uid of 0 is passed as the empty string, not "0".
            info.initUserInfo(user.getForumUsername(), user.getUid() == 0 ? "" : String.valueOf(user.getUid()),
                    user.getForumAvatarUrl(), user.getAuid());
            // Prefers the forum the screen was opened for; otherwise the forum is looked up among
            // stored forums by the user's fid, which may give null.
            TapatalkForum forum = forumStatus != null ? forumStatus.tapatalkForum
                    : ForumManager.getForumById(this, String.valueOf(user.getFid()));
            // The last flag is true only when no forumStatus was given.
            ProfileOpener.openProfile(this, info, forumStatus, forum, String.valueOf(user.getFid()), forumStatus == null);
        }
    }

    /** An app account's profile. */
    void openTapatalkUserProfile(UserBean user) {
        if (!returnUser(user)) {
            // Only the auid is passed, together with a source tag for the profile screen.
            ProfileOpener.openProfile(this, String.valueOf(user.getAuid()), "data_from_search_user");
        }
    }

    /** A name without an app account (the typed name, or a forum member): its forum profile. */
    void openUnregisteredUser(UserBean user) {
        if (!returnUser(user)) {
            // openForumUserDetail repeats the returnUser check with the same outcome, so this path
            // ends on the forum profile.
            openForumUserDetail(user);
        }
    }
}
