package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's subforum tree (XML-RPC get_forum), keeps it in SubforumDao in place of the
 * forum's earlier rows, and posts it as the get_forum event (AppEvents.postForumList).
 */
public class ForumNavigator implements EngineResponseListener {
    private final Activity activity;
    private ForumStatus forumStatus;

    public ForumNavigator(Activity activity) {
        this.activity = activity;
    }

    /** withDescription: the forum also sends each subforum's description. */
    public static void refreshForum(Activity activity, ForumStatus forumStatus, boolean withDescription) {
        ForumNavigator navigator = new ForumNavigator(activity);
        navigator.forumStatus = forumStatus;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(withDescription);
        new TapatalkEngine(navigator, forumStatus, activity).call("get_forum", params);
    }

    @Override
    public void onResponse(EngineResponse response) {
        ArrayList<Subforum> subforums = new ArrayList<Subforum>();
        boolean parsed = response.isSuccess() && response.getResponse() instanceof Object[];
        if (parsed) {
            addSubforums(subforums, forumStatus.getForumId(), (Object[]) response.getResponse(), "-1", null, 0);
            SubforumDao dao = DaoManager.getSubforumDao();
            dao.deleteInTx(dao.getSubforums(forumStatus.getForumId()));
            dao.insertOrReplaceInTx(subforums);
        }
        AppEvents.postForumList(subforums, !parsed);
    }

    /**
     * Adds the get_forum structs of the forum depth first, each "child" list one level deeper; the
     * category is the top subforum's id.
     */
    public static void addSubforums(ArrayList<Subforum> subforums, String forumId, Object[] list, String parentId,
                                    String categoryId, int level) {
        for (Object o : list) {
            HashMap map = (HashMap) o;
            ResponseMap m = new ResponseMap(map);
            String id = m.getString("forum_id", "");
            String category = categoryId == null ? id : categoryId;
            subforums.add(new Subforum(forumId, id, m.getString("forum_name", ""),
                    m.getString("description", ""), m.getString("logo_url", null), parentId, category, level,
                    m.getBoolean("sub_only"), m.getBoolean("can_subscribe"), m.getBoolean("is_subscribed")));
            if (map.get("child") instanceof Object[]) {
                addSubforums(subforums, forumId, (Object[]) map.get("child"), id, category, level + 1);
            }
        }
    }
}
