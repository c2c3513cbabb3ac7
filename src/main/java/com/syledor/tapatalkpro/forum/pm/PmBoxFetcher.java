/*
 * Network task that fetches one page of a forum's messages and caches it, with instance fields
 * carrying state between its synchronous callbacks. The status and login callbacks replace
 * forumStatus or clear fetchBoxInfo and canFetch, and run() reads those fields right after each
 * call to decide whether to continue. On the box path, requestBoxInfo stores boxId and then calls
 * requestBox. requestBox reuses the engine built in run(), so it works only after run() has
 * created that engine. handleResponse chooses the parser by conversation support, and getMessages
 * returns what it parsed.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumLoginTask;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.SsoCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.net.BaseNetTask;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Loads one page of private messages or conversations for one forum and stores them in the message
 * cache. Order: load forum status, log in if needed, then call get_conversations, or get_box with
 * an inbox id taken from the cache or from get_box_info. Every call is synchronous (SNC), so run()
 * returns with the page stored.
 */
public final class PmBoxFetcher extends BaseNetTask {
    /**
     * Null until handleResponse runs, and null or empty when the response yields nothing.
     */
    private ArrayList<ConversationCacheItem> messages;
    private ForumLoginTask loginAction;
    /**
     * Inbox id passed to get_box and to the message parser; may be empty when get_box_info named
     * no inbox.
     */
    String boxId;
    private TapatalkEngine engine;
    /**
     * Cleared when the forum status fails to load; run() then stops.
     */
    boolean fetchBoxInfo = true;
    /**
     * Cleared when no login is possible or the login fails; run() then fetches nothing.
     */
    boolean canFetch = true;
    private Activity activity;
    private int startIndex;
    private int pageSize;
    ForumStatus forumStatus;

    public PmBoxFetcher(ForumStatus status, Activity activity,
                        int startIndex, int pageSize) {
        this.activity = activity;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.forumStatus = status;
    }

    private void requestBoxInfo() {
        TapatalkEngine engine = new TapatalkEngine(
                new EngineCallback() {
                    @Override
                    public final void onResponse(EngineResponse response) {
                        // Both ids start empty, so a parse failure leaves them empty and nothing
                        // is cached.
                        String inboxBoxId = "";
                        String outboxBoxId = "";
                        try {
                            Object[] boxList;
                            HashMap responseMap = (HashMap) response
                                    .getResponse();
                            // The box array is read from "posts" when present, otherwise from
                            // "list".
                            if (responseMap.containsKey("posts")) {
                                boxList = (Object[]) responseMap
                                        .get("posts");
                            } else {
                                boxList = (Object[]) responseMap.get("list");
                            }

                            if (boxList != null) {
                                int index = 0;

                                // Each entry is a map. An INBOX entry sets the inbox id, a SENT
                                // entry sets the outbox id, and other types are skipped; a later
                                // entry of the same type overwrites an earlier one.
                                for (int length = boxList.length; index < length; ++index) {
                                    Object box = boxList[index];
                                    ResponseMap innerResponseMap = new ResponseMap(
                                            (HashMap) box);
                                    if ("INBOX"
                                            .equals(innerResponseMap
                                                    .optString("box_type", ""))) {
                                        inboxBoxId = innerResponseMap
                                                .optString("box_id", "");
                                    } else if ("SENT"
                                            .equals(innerResponseMap
                                                    .optString("box_type", ""))) {
                                        outboxBoxId = innerResponseMap
                                                .optString("box_id", "");
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            // A cache row is written only when both ids are non-empty. It is keyed
                            // by forum id and stamped with the current time, and it replaces any
                            // earlier row for that forum.
                            if (!StringUtil
                                    .isEmpty(inboxBoxId)
                                    && !StringUtil
                                    .isEmpty(outboxBoxId)) {
                                PmBoxId pmboxid = new PmBoxId(
                                        forumStatus
                                                .getForumId(),
                                        new Date(
                                                System.currentTimeMillis()),
                                        inboxBoxId,
                                        outboxBoxId);
                                DaoManager.getPmBoxIdDao()
                                        .insertOrReplace(
                                                pmboxid);
                            }
                        }

                        // requestBox runs even when the inbox id is empty, so get_box is then
                        // called with an empty id.
                        PmBoxFetcher.this.boxId = inboxBoxId;
                        requestBox();
                    }
                }, this.forumStatus, this.activity, TapatalkEngine.CallMethod.SNC);
        engine.setTimeouts(10, 10);
        engine.call("get_box_info",
                new ArrayList());
    }

    final void requestBox() {
        ArrayList params = new ArrayList();
        // get_box takes box id, first index and last index inclusive: start 0, page size 20 asks
        // for 0 to 19.
        params.add(PmBoxFetcher.this.boxId);
        params.add(PmBoxFetcher.this.startIndex);
        params.add(PmBoxFetcher.this.startIndex
                + PmBoxFetcher.this.pageSize - 1);
        engine.call("get_box", params);
    }

    public final ArrayList<ConversationCacheItem> getMessages() {
        return PmBoxFetcher.this.messages;
    }

    @Override
    protected final void handleResponse(EngineResponse response) {
        // Conversation forums are parsed as conversations; the others as private messages tagged
        // with boxId.
        if (forumStatus.isSupportConversation())
            messages = ConversationParser.parseCacheItems(response,
                    forumStatus.tapatalkForum);
        else
            messages = PrivateMessage.createMessageList(
                    response, forumStatus.tapatalkForum, boxId);
        // Only a non-empty page is written, in a single transaction, replacing rows with the same
        // keys.
        if (messages != null && messages.size() > 0)
            DaoManager.getMessageDao().insertOrReplaceInTx(messages);
    }

    @Override
    public final void run() {
        ForumStatusLoader forumStatusLoader = new ForumStatusLoader(
                activity, this.forumStatus.tapatalkForum,
                TapatalkEngine.CallMethod.SNC);
        forumStatusLoader.setLoaderTimeouts(10, 10);
        // The checks right after this call read fields these callbacks set, so the callbacks are
        // expected to run before load returns.
        forumStatusLoader.load(false, new ForumStatusCallback() {
            @Override
            public final void onForumStatusLoaded(ForumStatus fStatus) {
                // The loaded status, with its login and feature flags, replaces the bare one given
                // to the constructor.
                PmBoxFetcher.this.forumStatus = fStatus;
            }

            @Override
            public final void onForumStatusFailed(boolean requestLogin,
                                             String showError) {
                PmBoxFetcher.this.fetchBoxInfo = false;
            }
        });
        // Stops when the status failed to load or the forum has private messages turned off.
        if (fetchBoxInfo && forumStatus.isPmEnable()) {
            // A login is attempted only when the status shows no login or an expired one.
            if (!this.forumStatus.isLogin() || this.forumStatus.loginExpire) {
                loginAction = new ForumLoginTask(activity,
                        this.forumStatus, TapatalkEngine.CallMethod.SNC);
                loginAction.setLoginTimeouts(10, 10);
                // The SSO path needs an account that has not logged out, SSO sign or login on the
                // forum, a user name and no stored password. A stored password with a user name
                // uses a normal login, and anything else clears canFetch.
                if (!AccountManager.from(activity)
                        .isLoggedOut()
                        && (forumStatus.isSsoSign() || forumStatus
                        .isSsoLogin())
                        && !StringUtil.isEmpty(forumStatus.tapatalkForum
                        .getUserNameOrDisplayName())
                        && !forumStatus.tapatalkForum.hasPassword()) {
                    loginAction.ssoLogin(forumStatus.tapatalkForum.getUserNameOrDisplayName(),
                            null, null, false, false,
                            false, null, false, new SsoCallback() {
                                @Override
                                public final void onSsoSuccess(ForumStatus fStatus) {
                                    forumStatus = fStatus;
                                }

                                @Override
                                public final void onSsoFailure(String name,
                                                                String error, boolean showError) {
                                    canFetch = false;
                                }
                            }, null);
                } else if (!StringUtil
                        .isEmpty(forumStatus.tapatalkForum
                                .getUserNameOrDisplayName())
                        && forumStatus.tapatalkForum.hasPassword()) {
                    loginAction.login(forumStatus.tapatalkForum
                                    .getUserNameOrDisplayName(),
                            forumStatus.tapatalkForum.getPassword(), false,
                            false, false, false, new SsoCallback() {
                                @Override
                                public final void onSsoSuccess(ForumStatus fStatus) {
                                    forumStatus = fStatus;
                                }

                                @Override
                                public final void onSsoFailure(String name,
                                                                String error, boolean showError) {
                                    canFetch = false;
                                }
                            }, null);
                } else
                    canFetch = false;
            }

            if (PmBoxFetcher.this.canFetch) {
                // One engine serves all later calls, including requestBox; every response goes to
                // handleResponse.
                PmBoxFetcher.this.engine = new TapatalkEngine(new EngineCallback() {
                    @Override
                    public final void onResponse(EngineResponse response) {
                        PmBoxFetcher.this.handleResponse(response);
                    }
                }, PmBoxFetcher.this.forumStatus, PmBoxFetcher.this.activity, TapatalkEngine.CallMethod.SNC);
                PmBoxFetcher.this.engine.setTimeouts(10, 10);
                // Conversation forums need no box id and fetch the page range directly.
                if (PmBoxFetcher.this.forumStatus
                        .isSupportConversation()) {
                    ArrayList params = new ArrayList();
                    params.add(PmBoxFetcher.this.startIndex);
                    params.add(PmBoxFetcher.this.startIndex
                            + PmBoxFetcher.this.pageSize - 1);
                    engine.call("get_conversations", params);
                } else {
                    PmBoxId cache = null;
                    try {
                        // uniqueOrThrow throws when there is no row or more than one for the
                        // forum, and any exception counts as no cache.
                        cache = DaoManager
                                .getPmBoxIdDao()
                                .queryBuilder()
                                .where(PmBoxIdDao.Properties.ForumId.eq(PmBoxFetcher.this.forumStatus
                                        .getForumId()))
                                .uniqueOrThrow();
                    } catch (Exception ex) {
                        cache = null;
                    }

                    if (cache != null) {
                        // A box id cached 3 hours ago (10800 s) is reused; a null, zero or future
                        // fetch time forces a new lookup.
                        long currentTime = System.currentTimeMillis();
                        // Worked example: a row fetched 5 hours ago is 18000 s old, under 86400,
                        // so its inbox id is reused. One fetched 2 days ago is 172800 s old, so
                        // the ids are looked up again.
                        long cacheTime = cache.getFetchTime() == null ? 0 : cache
                                .getFetchTime().getTime();

                        // cached box id is reused for one day
                        if (cacheTime != 0 && cacheTime <= currentTime
                                && (currentTime - cacheTime) / 1000 < 86400) {
                            PmBoxFetcher.this.boxId = cache.getInboxId();
                        } else {
                            requestBoxInfo();
                            // Returns here because requestBoxInfo's callback already calls
                            // requestBox, and reaching the call below would request the box a
                            // second time.
                            return;
                        }

                        requestBox();
                    } else {
                        // No cached row: get_box_info finds the ids and then calls requestBox
                        // itself.
                        requestBoxInfo();
                    }
                }
            }
        }
    }
}
