/*
 * Fetches a forum's get_config answer through TapatalkEngine into a ForumStatus and reports it
 * through a ForumStatusCallback. load first looks up the status cached by forum URL, reuses it so
 * its session carries over, and answers at once from it unless forced. Otherwise the engine's
 * answer arrives in onResponse, which fills the status, saves it back to the cache and then calls
 * the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.cache.ForumConfigCacheHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads what a forum supports (its get_config answer) into a ForumStatus. The status that
 * ForumConfigCacheHelper keeps for the forum (session cookies, login) is carried on; unless the load is
 * forced, a kept status is handed back without asking the forum. A loaded status is kept again.
 */
public class ForumStatusLoader implements EngineResponseListener {
    private final Context context;
    private final TapatalkForum forum;
    private final TapatalkEngine.CallMethod callMethod;
    private int connectTimeout;
    /**
     * Both timeouts stay 0 until setLoaderTimeouts is called, and are handed to the engine as they
     * stand.
     */
    private int readTimeout;
    private ForumStatus forumStatus;
    /**
     * forumStatus and callback are set on each load and read by onResponse, so a second load
     * started before the first answer replaces the status and callback the first answer reaches.
     */
    private ForumStatusCallback callback;

    public ForumStatusLoader(Context context, TapatalkForum forum) {
        // Uses CallMethod.ASNC when no call method is given.
        this(context, forum, TapatalkEngine.CallMethod.ASNC);
    }

    public ForumStatusLoader(Context context, TapatalkForum forum, TapatalkEngine.CallMethod callMethod) {
        this.context = context;
        this.forum = forum;
        this.callMethod = callMethod;
    }

    /** Connect and read timeouts in seconds. */
    public void setLoaderTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void load(boolean force, ForumStatusCallback callback) {
        this.callback = callback;
        ForumConfigCache cache = ForumConfigCacheHelper.load(context, forum.getUrl());
        boolean kept = cache != null && cache.forumStatus != null;
        // A cached status object is reused rather than rebuilt, so its cookies and login go with
        // the get_config call.
        forumStatus = kept ? cache.forumStatus : new ForumStatus(context);
        // The forum passed in replaces whatever forum the cached status held.
        forumStatus.tapatalkForum = forum;
        if (kept && !force) {
            // This path calls back synchronously, before load returns.
            callback.onForumStatusLoaded(forumStatus);
            return;
        }
        // This loader is the engine's listener, so the answer comes back to onResponse below.
        TapatalkEngine engine = new TapatalkEngine(this, forumStatus, context, callMethod);
        engine.setTimeouts(connectTimeout, readTimeout);
        engine.call("get_config", new ArrayList());
    }

    @Override
    public void onResponse(EngineResponse response) {
        // A successful answer that is not a HashMap is treated as a failure too.
        if (response.isSuccess() && response.getResponse() instanceof HashMap) {
            forumStatus.loadConfig((HashMap) response.getResponse());
            // Saved before the callback runs, so the cache already holds the new config when the
            // caller reacts.
            ForumConfigCacheHelper.saveForumStatus(context, forumStatus);
            callback.onForumStatusLoaded(forumStatus);
        } else {
            callback.onForumStatusFailed(response.isCloudFlare(), response.getErrorMessage());
        }
    }
}
