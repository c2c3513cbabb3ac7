/*
 * Fetches one page of recommended subforums for a forum id and turns each JSON entry into a
 * Subforum tied to that fid. The callback always fires, with a SubforumResult whose success flag
 * tells whether the answer had data.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.SubforumResult;
import com.syledor.tools.net.AjaxResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The subforums the web services recommend to subscribe to in a forum
 * (GET /v1/subforum/recommend?fid=&page= answering {"subforums":[{"sfid","name","description",
 * "sub_only","can_subscribe"}]}).
 */
public class SubforumFetcher {
    private static final String RECOMMEND_URL = "https://apis.app.example/v1/subforum/recommend";

    public void fetch(Activity activity, final String fid, int page, final SubforumCallback callback) {
        // fid is appended as it is, without encoding.
        ActionSender.send(activity, RECOMMEND_URL + "?fid=" + fid + "&page=" + page, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                // Only a JSONObject with a true "status" yields data; otherwise the list stays
                // empty and success is false.
                JSONObject data = result instanceof JSONObject && ((JSONObject) result).optBoolean("status")
                        ? ((JSONObject) result).optJSONObject("data") : null;
                JSONArray list = data == null ? null : data.optJSONArray("subforums");
                ArrayList<Subforum> subforums = new ArrayList<Subforum>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    subforums.add(new Subforum(fid, o.optString("sfid"), o.optString("name"), o.optString("description"),
                            null, null, null, 0, o.optBoolean("sub_only"), o.optBoolean("can_subscribe", true), false));
                }
                // Success depends only on whether data was present, so a successful answer can
                // still carry an empty list.
                callback.onResult(new SubforumResult(data != null, subforums));
            }
        });
    }
}
