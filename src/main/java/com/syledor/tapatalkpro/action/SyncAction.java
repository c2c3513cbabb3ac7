/*
 * Pulls the feed settings stored at the web service and writes them into local storage through
 * FeedSettingsFragment's static savers. Forum and subforum switches are each parsed with
 * FeedSettingSwitchBean.getFeedSwitchs, and tags become InterestTag objects with a show-in-feed
 * flag. Nothing is reported back; a failed answer leaves local settings untouched.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.settings.FeedSettingsFragment;
import com.syledor.tools.net.AjaxResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Run by a "sync" push: fetches the feed settings kept at the web services (GET /v1/feed/sync
 * answering {"forums":[...],"subforums":[...],"tags":[{"tag","show"}]}) into the local switches
 * that the feed settings screens show.
 */
public class SyncAction {
    private static final String SYNC_URL = "https://apis.app.example/v1/feed/sync";

    private final Context context;

    public SyncAction(Context context) {
        this.context = context;
    }

    public void execute() {
        ActionSender.send(context, SYNC_URL, new AjaxResponseListener() {
            @Override
            public void onResult(Object result) {
                JSONObject data = result instanceof JSONObject && ((JSONObject) result).optBoolean("status")
                        ? ((JSONObject) result).optJSONObject("data") : null;
                // Returns before any save, so an unsuccessful answer changes no local switches.
                if (data == null) {
                    return;
                }
                // An absent "forums" or "subforums" array is saved as an empty list, not skipped.
                FeedSettingsFragment.saveFeedSwitches(context, switches(data.optJSONArray("forums")));
                FeedSettingsFragment.saveSubforumSwitches(context, switches(data.optJSONArray("subforums")));
                ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
                JSONArray list = data.optJSONArray("tags");
                for (int i = 0; list != null && i < list.length(); i++) {
                    InterestTag tag = new InterestTag(list.optJSONObject(i).optString("tag"), null, null);
                    // A tag without "show" is shown in the feed.
                    tag.setIsShowInFeed(list.optJSONObject(i).optBoolean("show", true));
                    tags.add(tag);
                }
                FeedSettingsFragment.saveInterestTags(context, tags);
            }
        });
    }

    /**
     * A null list gives an empty list; each element is passed to getFeedSwitchs as its JSONObject,
     * or null when it is not an object.
     */
    private static ArrayList<FeedSettingSwitchBean> switches(JSONArray list) {
        ArrayList<FeedSettingSwitchBean> beans = new ArrayList<FeedSettingSwitchBean>();
        for (int i = 0; list != null && i < list.length(); i++) {
            beans.add(FeedSettingSwitchBean.getFeedSwitchs(list.optJSONObject(i)));
        }
        return beans;
    }
}
