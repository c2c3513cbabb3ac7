/*
 * Requests the rebranding data for a forum's id from the web service and calls the callback only
 * when the answer carries data. Before calling back, it writes the answer's forum name and logo
 * onto the caller's TapatalkForum object, so every holder of that object sees the change.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.net.AjaxResponseListener;

import org.json.JSONObject;

/**
 * Fetches the forum's own menu and tabs from the web services (GET /v1/forum/rebranding?fid=),
 * with the name and logo the forum shows under them. A forum the service knows nothing of gets no
 * callback.
 */
public class RebrandingLoader {
    private static final String REBRANDING_URL = "https://apis.app.example/v1/forum/rebranding";

    private final Context context;

    public RebrandingLoader(Context context) {
        this.context = context;
    }

    public void load(final TapatalkForum forum, final RebrandingCallback callback) {
        // The forum id goes into the URL as a number, and the request is sent through ActionSender
        // with this listener.
        ActionSender.send(context, REBRANDING_URL + "?fid=" + forum.getId(), new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                // Requires a JSONObject with a true "status"; any other answer ends silently,
                // without a callback.
                JSONObject data = result instanceof JSONObject && ((JSONObject) result).optBoolean("status")
                        ? ((JSONObject) result).optJSONObject("data") : null;
                if (data != null) {
                    // The existing name and icon act as the defaults, so fields missing from the
                    // answer leave them unchanged.
                    forum.setName(data.optString("forum_name", forum.getName()));
                    forum.setIconUrl(data.optString("logo", forum.getIconUrl()));
                    callback.onRebrandingLoaded(forum, new RebrandingConfig(data));
                }
            }
        });
    }
}
