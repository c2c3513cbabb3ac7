package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The participants of a conversation (extra raw_parts: {raw_parts: user id to {username, icon_url},
 * followCheck: user id to follow status}), each marked when followed; a tap opens the profile.
 * Leaving returns 29, which refreshes the conversation's menus.
 */
public class ParticipatesActivity extends FinishOnUpActivity implements AdapterView.OnItemClickListener {
    private final ArrayList<UserInfo> users = new ArrayList<UserInfo>();
    private ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.participants_layout);
        getSupportActionBar().setTitle(R.string.conversation_menu);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        HashMap bundle = (HashMap) getIntent().getSerializableExtra("raw_parts");
        HashMap<String, Object> raw = (HashMap<String, Object>) bundle.get("raw_parts");
        HashMap<String, ProfilesCheckFollowBean> follow = (HashMap<String, ProfilesCheckFollowBean>) bundle.get("followCheck");
        ArrayList<String> rows = new ArrayList<String>();
        if (raw != null)
            for (String userId : raw.keySet()) {
                ResponseMap m = new ResponseMap((HashMap) raw.get(userId));
                UserInfo user = new UserInfo();
                user.initUserInfo(m.getString("username", ""), userId, m.getString("icon_url", ""));
                users.add(user);
                ProfilesCheckFollowBean bean = follow == null ? null : follow.get(userId);
                rows.add(user.getUsername() + (bean != null && bean.isIs_following()
                        ? " · " + getString(R.string.followed) : ""));
            }
        ListView list = (ListView) findViewById(R.id.participants_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        setResult(29);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProfileOpener.openProfile(this, users.get(position), forumStatus, null, forumStatus.getForumId(), false);
    }
}
