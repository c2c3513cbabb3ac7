package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

/**
 * Searches app accounts and forum members by name (GET /v1/search/user?keyword=); the answer's data
 * holds "users" (au_id, username, avatar, vip, fid, uid, forum_name, forum_username, is_following).
 */
public class UserSearchTask {
    public static final String SEARCH_URL = "https://search.app.example/v1/search/user";

    private final Context context;

    public UserSearchTask(Context context) {
        this.context = context;
    }

    public void search(final String keyword, final UserSearchCallback callback) {
        new HttpRequester(context).get(SEARCH_URL + "?keyword=" + StringUtil.encode(keyword) + "&me="
                + StringUtil.encode(FollowActions.me(context, "0")), new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                callback.onSearchResult(ServerResponse.from(result), keyword);
            }
        });
    }
}
