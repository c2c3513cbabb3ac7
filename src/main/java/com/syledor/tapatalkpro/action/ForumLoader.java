/*
 * Looks up the forum of a web address. loadByUrl encodes the address into a request to the
 * directory service, together with this loader's forum id, and turns a successful answer into a
 * TapatalkForum with id, name and url. Every kind of failure ends in ForumCallback.onError.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the directory service which forum a web address belongs to. The answer's data is the forum
 * ({"id","name","url"}), with id 0 when the address is no forum's.
 */
public final class ForumLoader {
    private static final String LOOKUP_URL = "https://directory.app.example/v1/forum/by_url";

    private final Context context;
    /**
     * Sent as fid with every lookup.
     */
    private final int forumId;

    public ForumLoader(Context context, int forumId) {
        this.context = context;
        this.forumId = forumId;
    }

    public void loadByUrl(final String url, final ForumCallback callback) {
        String request;
        try {
            // URLEncoder turns a space into "+" and "/" into "%2F", so the whole address fits in
            // one query value.
            request = LOOKUP_URL + "?url=" + URLEncoder.encode(url, "UTF-8") + "&fid=" + forumId;
        } catch (Exception e) {
            // Reached only if encoding fails, and then no request is sent.
            callback.onError(e.getMessage());
            return;
        }
        new HttpRequester(context).get(request, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                ServerResponse response = ServerResponse.from(result);
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    // Passes on the service's description when there was an answer; with no answer
                    // at all the message is null.
                    callback.onError(result == null ? null : ((JSONObject) result).optString("description"));
                    return;
                }
                JSONObject data = response.getData();
                TapatalkForum forum = new TapatalkForum();
                // optInt gives 0 when id is absent, which reads the same as an address that
                // belongs to no forum.
                forum.setId(data.optInt("id"));
                forum.setName(data.optString("name"));
                forum.setUrl(data.optString("url"));
                // The config is always null here, and the url asked about, not the forum's url, is
                // passed first.
                callback.onSuccess(url, forum, null);
            }
        });
    }
}
