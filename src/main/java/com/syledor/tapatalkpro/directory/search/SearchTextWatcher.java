/*
 * Debounces typing in the user search box. Each edit stores the keyword and empties the list, and
 * a delayed check then shows either the full local user list, or local matches followed by a
 * remote search. Shared state lives on SearchFollowUserActivity. The remoteSearch flag and the
 * keyword are read again when the remote reply arrives, so replies that no longer fit are dropped.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.syledor.tapatalkpro.action.search.UserSearchCallback;
import com.syledor.tapatalkpro.action.search.UserSearchTask;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

//search text change listener
public final class SearchTextWatcher implements TextWatcher {

    public SearchTextWatcher(SearchFollowUserActivity searchFollowUserActivity) {
        activity = searchFollowUserActivity;
    }

    final SearchFollowUserActivity activity;

    @Override
    public void afterTextChanged(final Editable editable) {
        // The list is cleared and the time stamped on every edit, before any search runs.
        activity.keyword = editable.toString();
        activity.searchUserAdapter.clear();
        activity.searchUserAdapter.notifyDataSetChanged();
        activity.lastInputTime = System.currentTimeMillis();
        // Handler() binds to the calling thread's Looper, here the UI thread that delivers text
        // changes, so the runnable may touch views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The check runs only if no edit came in the last 200 ms. Example: edits at 0 and
                // 150 ms post checks at 300 and 450 ms; the first sees a gap of 150 ms and stops,
                // the second sees 300 ms and searches. Edits at 0 and 90 ms both pass, at 300 and
                // 390 ms.
                if (System.currentTimeMillis() - activity.lastInputTime >= 200) {
                    if (StringUtil.isEmpty(activity.keyword)) {
                        // An empty keyword leaves remote mode and rebuilds the full grouped list
                        // from the source users.
                        activity.remoteSearch = false;
                        activity.searchUserAdapter.removeLoadingItem();
                        activity.searchUserAdapter.rebuildFromUsers();
                        activity.searchUserAdapter.notifyDataSetChanged();
                    } else {
                        LinkedHashMap<String, ArrayList<UserBean>> map = new LinkedHashMap<>();
                        ArrayList<UserBean> tapatalkUsers = new ArrayList<>();
                        // The local filter is case-sensitive. Users marked for the fixed section
                        // match on their account name, and the rest match on their forum username,
                        // grouped by forum name in order of first match.
                        for (UserBean userBean : activity.allUsers) {
                            if (userBean.isShowInTapatalk()) {
                                if (userBean.getTapaUsername().contains(activity.keyword)) {
                                    if (map.get("Tapatalk") == null) {
                                        map.put("Tapatalk", tapatalkUsers);
                                    }
                                    tapatalkUsers.add(userBean);
                                }
                            } else {
                                if (userBean.getForumUsername().contains(activity.keyword)) {
                                    if (map.get(userBean.getForumName()) != null) {
                                        map.get(userBean.getForumName()).add(userBean);
                                    } else {
                                        ArrayList<UserBean> forumUsers = new ArrayList<>();
                                        forumUsers.add(userBean);
                                        map.put(userBean.getForumName(), forumUsers);
                                    }
                                }
                            }
                        }
                        // Local results are shown with a loading row at the end while the remote
                        // search runs.
                        activity.searchUserAdapter.populate(map, null, true);
                        activity.searchUserAdapter.notifyDataSetChanged();
                        activity.remoteSearch = true;
                        new UserSearchTask(activity.context).search(activity.keyword, new UserSearchCallback() {
                            @Override
                            public void onSearchResult(ServerResponse response, String keyword) {
                                // A reply is applied only if remote mode is still on and the
                                // keyword is unchanged; an empty result leaves the local matches
                                // and the loading row in place.
                                if (null != response && activity.remoteSearch && activity.keyword.equals(keyword)) {
                                    LinkedHashMap<String, ArrayList<UserBean>> userMap = activity.buildUserMap(response);
                                    if (userMap.size() > 0) {
                                        activity.searchUserAdapter.removeLoadingItem();
                                        activity.searchUserAdapter.populate(userMap, activity.keyword, false);
                                        activity.searchUserAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, 300);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
