/*
 * Reads and writes the per-forum push switches of one member at the web service, and forwards
 * app-wide switches to a URL that FeedSettingsApi builds. Loading parses the answer into a
 * PushSettings for a SettingsCallback. Updates are sent through ActionSender without a listener,
 * so their answers are not read.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.PushSettings;
import com.syledor.tools.api.FeedSettingsApi;
import com.syledor.tools.net.AjaxResponseListener;

import org.json.JSONObject;

/**
 * The push settings kept by the web services: one forum member's switches
 * (GET /v1/push/forum?fid=&uid=[&forum=&pm=&sub=&like=&quote=&tag=&newtopic=&blog=], answering the
 * stored switches after applying those given) and the app-wide ones (FeedSettingsApi.buildPushSetting).
 */
public class ForumSettingsApi {
    private static final String PUSH_URL = "https://apis.app.example/v1/push/forum";

    private final Activity activity;

    public ForumSettingsApi(Activity activity) {
        this.activity = activity;
    }

    public void loadPushSettings(int fid, String uid, final SettingsCallback callback) {
        // A null uid is sent as an empty uid value rather than the text "null".
        ActionSender.send(activity, PUSH_URL + "?fid=" + fid + "&uid=" + (uid == null ? "" : uid),
                new AjaxResponseListener() {
                    @Override
                    public void onResult(Object result) {
                        // Data is read only when the result is a JSONObject whose "status" is
                        // true; anything else reports null to the callback.
                        JSONObject data = result instanceof JSONObject && ((JSONObject) result).optBoolean("status")
                                ? ((JSONObject) result).optJSONObject("data") : null;
                        if (data == null) {
                            callback.onSettingsLoaded(null);
                            return;
                        }
                        PushSettings s = new PushSettings();
                        // Every switch missing from the answer is taken as 1.
                        s.setForum(data.optInt("forum", 1));
                        s.setPrivateMessage(data.optInt("pm", 1));
                        s.setSubscribed(data.optInt("sub", 1));
                        s.setLike(data.optInt("like", 1));
                        s.setQuote(data.optInt("quote", 1));
                        s.setMention(data.optInt("tag", 1));
                        s.setNewTopic(data.optInt("newtopic", 1));
                        s.setBlog(data.optInt("blog", 1));
                        callback.onSettingsLoaded(s);
                    }
                });
    }

    /** Sends the switches that are set; null sends nothing. */
    public void updatePushSettings(int fid, String uid, PushSettings s) {
        if (s == null) {
            return;
        }
        StringBuilder url = new StringBuilder(PUSH_URL).append("?fid=").append(fid).append("&uid=")
                .append(uid == null ? "" : uid);
        // values and names are parallel arrays, so their order must stay matched; getMention goes
        // out under the name "tag".
        int[] values = {s.getForum(), s.getPrivateMessage(), s.getSubscribed(), s.getLike(), s.getQuote(),
                s.getMention(), s.getNewTopic(), s.getBlog()};
        String[] names = {"forum", "pm", "sub", "like", "quote", "tag", "newtopic", "blog"};
        for (int i = 0; i < values.length; i++) {
            // A negative value leaves that switch out of the URL. For example, forum 1 with every
            // other switch at -1 sends only "&forum=1".
            if (values[i] >= 0) {
                url.append('&').append(names[i]).append('=').append(values[i]);
            }
        }
        ActionSender.send(activity, url.toString());
    }

    /** An app-wide switch (NotificationRecommendedForum, NotificationForumStatus, ...). */
    public void updateSetting(String key, int value) {
        // Sent without a listener, like updatePushSettings, so no result reaches the caller.
        ActionSender.send(activity, FeedSettingsApi.buildPushSetting(activity, key, value));
    }
}
