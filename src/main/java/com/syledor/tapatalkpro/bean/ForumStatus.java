/*
 * Holds the live state of one open forum: the get_config answer, read through typed getters; the
 * login outcome, kept in fields and copied onto the forum's TapatalkForum; and the session
 * cookies. The capability getters rebuild a ResponseMap over the stored answer on each call, and a
 * missing flag reads false. tapatalkForum must be set before setLoginResult, the user and address
 * getters, clearForumCache or getForumById, since they read it without a null check.
 * clearForumCache resets the cookies and login together and drops the cached pages.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.tapatalkpro.util.SubforumUtils;
import com.syledor.tools.net.ResponseMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the app knows about one forum while it is open: the forum, the answer of its get_config
 * call (what the forum supports), the answer of the last login (who is logged in and what the
 * user may do), and the session cookies the HTTP layer keeps for it.
 */
public class ForumStatus implements Serializable {
    /**
     * A fixed version id. Serialization also needs tapatalkForum, rebrandingConfig and every value
     * in config to be serializable.
     */
    private static final long serialVersionUID = 1L;

    // Keys of the get_config answer, each named after the getter that reads it.
    public static final String API_LEVEL = "api_level";
    /** The forum system and plug-in version, for example "vb40_5.2" or "xf10_1.4". */
    public static final String VERSION = "version";
    public static final String CONVERSATION = "conversation";
    public static final String SUBSCRIBE_FORUM = "subscribe_forum";
    public static final String PM_ENABLE = "pm_enable";
    public static final String MARK_PM_UNREAD = "mark_pm_unread";
    public static final String MARK_CS_UNREAD = "mark_cs_unread";
    public static final String BBCODE = "bbcode";
    public static final String EMOJI = "emoji";
    public static final String SIGNATURE = "signature";
    /** 2 means the forum allows only the default signature. */
    public static final String SIG_TYPE = "sig_type";
    public static final String NATIVE_REGISTER = "native_register";
    public static final String SSO_REGISTER = "sso_register";
    public static final String SSO_SIGN = "sso_sign";
    public static final String SSO_LOGIN = "sso_login";
    /** Whether the forum reports which pushes it sends (the push_* keys). */
    public static final String PUSH = "push";
    public static final String PUSH_SUB = "push_sub";
    public static final String PUSH_NEW_TOPIC = "push_new_topic";
    public static final String PUSH_CONVERSATION = "push_conversation";
    public static final String PUSH_PM = "push_pm";
    public static final String PUSH_LIKE = "push_like";
    public static final String PUSH_THANK = "push_thank";
    public static final String PUSH_QUOTE = "push_quote";
    public static final String PUSH_TAG = "push_tag";

    // Keys of the login answer.
    public static final String RESULT = "result";
    public static final String USER_ID = "user_id";
    /** The user's display name (bytes). */
    public static final String USERNAME = "username";
    public static final String ICON_URL = "icon_url";
    public static final String EMAIL = "email";
    /**
     * Honoured only together with a successful login.
     */
    public static final String CAN_SEND_PM = "can_send_pm";

    /**
     * Public and read without a null check by the user, address, cache and subforum methods, so it
     * must be set before any of them is called.
     */
    public TapatalkForum tapatalkForum;
    /** Set when the forum session ran out or a login failed, so the next call logs in again. */
    public boolean loginExpire;

    /**
     * The raw get_config struct. It starts empty, so every capability reads false before
     * loadConfig, and loadConfig(null) resets it to empty.
     */
    private HashMap config = new HashMap();
    private boolean login;
    private boolean canSendPm;
    private String registerEmail;
    private boolean exceptionConfig;
    private boolean ttInvite;
    private boolean canUploadAttachmentConv;
    private RebrandingConfig rebrandingConfig;
    /**
     * Final and handed out by getCookies, so the HTTP layer fills this very map, and the clear in
     * clearForumCache reaches everyone holding it.
     */
    private final HashMap<String, String> cookies = new HashMap<String, String>();

    public ForumStatus(Context context) {
    }

    /** Takes the forum's get_config answer. */
    public void loadConfig(HashMap config) {
        // Null is turned into an empty map, so config is never null and the getters never need a
        // check.
        this.config = config == null ? new HashMap() : config;
    }

    /**
     * Takes the login answer: a successful one logs the user in and keeps the account's id,
     * display name and avatar on the forum; anything else (null included) logs out.
     */
    public void setLoginResult(HashMap result) {
        // Null is wrapped in an empty map so ResponseMap can read it. login is true only for a
        // non-null result whose result key is true. Example: {result:true, can_send_pm:true,
        // email:"x"} gives login, canSendPm and registerEmail "x". {result:false} or null gives
        // false, false and a null registerEmail.
        ResponseMap map = new ResponseMap(result == null ? new HashMap() : result);
        login = result != null && map.getBoolean(RESULT, false);
        canSendPm = login && map.getBoolean(CAN_SEND_PM, false);
        // Logged in without an email key gives "", while logged out gives null.
        registerEmail = login ? map.getString(EMAIL, "") : null;
        // Only a successful login resets loginExpire and writes the forum's user fields. A failed
        // login or a logout leaves both as they were.
        if (login) {
            loginExpire = false;
            tapatalkForum.setUserId(map.getString(USER_ID, ""));
            tapatalkForum.setDisplayName(map.getString(USERNAME, ""));
            tapatalkForum.setUserIconUrl(map.getString(ICON_URL, ""));
        }
    }

    /**
     * Every flag getter goes through here. A missing key reads false, and a new ResponseMap is
     * built on each call, so a later loadConfig takes effect at once.
     */
    private boolean config(String key) {
        return new ResponseMap(config).getBoolean(key, false);
    }

    public int getApiLevel() { return new ResponseMap(config).getInteger(API_LEVEL); }
    private String getVersion() { return new ResponseMap(config).getString(VERSION, ""); }
    /**
     * Prefix test on the version string: "vb40_5.2" makes isVB true and "xf10_1.4" makes isXF
     * true. An empty version, as before loadConfig, matches neither.
     */
    public boolean isVB() { return getVersion().startsWith("vb"); }
    public boolean isXF() { return getVersion().startsWith("xf"); }
    public boolean isSupportConversation() { return config(CONVERSATION); }
    public boolean isSubscribeForum() { return config(SUBSCRIBE_FORUM); }
    public boolean isPmEnable() { return config(PM_ENABLE); }
    public boolean isMarkPmUnread() { return config(MARK_PM_UNREAD); }
    public boolean isMarkCsUnread() { return config(MARK_CS_UNREAD); }
    public boolean isSupportBBCode() { return config(BBCODE); }
    public boolean isSupportEmoji() { return config(EMOJI); }
    public boolean isSupportSignature(Context context) { return config(SIGNATURE); }
    public int getSigType(Context context) { return new ResponseMap(config).getInteger(SIG_TYPE); }
    public boolean isNativeRegister() { return config(NATIVE_REGISTER); }
    public boolean isSsoRegister() { return config(SSO_REGISTER); }
    public boolean isSsoSign() { return config(SSO_SIGN); }
    public boolean isSsoLogin() { return config(SSO_LOGIN); }
    public boolean isPush() { return config(PUSH); }
    public boolean isPushSub() { return config(PUSH_SUB); }
    public boolean isPushNewTopic() { return config(PUSH_NEW_TOPIC); }
    public boolean isPushConversation() { return config(PUSH_CONVERSATION); }
    public boolean isPushPM() { return config(PUSH_PM); }
    public boolean isPushLike() { return config(PUSH_LIKE); }
    public boolean isPushThank() { return config(PUSH_THANK); }
    public boolean isPushQuote() { return config(PUSH_QUOTE); }
    public boolean isPushTag() { return config(PUSH_TAG); }

    public boolean isLogin() { return login; }
    public boolean isCanSendPm() { return canSendPm; }
    public String getRegisterEmail() { return registerEmail; }
    /**
     * These read tapatalkForum, not the login answer. A logout does not clear them, so they keep
     * the last values written there until the next successful login.
     */
    public String getUserId() { return tapatalkForum.getUserId(); }
    public String getCurrentUserName() { return tapatalkForum.getUserName(); }
    public String getUser() { return tapatalkForum.getUserName(); }
    public String getAvatarUrl() { return tapatalkForum.getUserIconUrl(); }

    /**
     * The forum id as text, which AdLogger also uses.
     */
    public String getForumId() { return String.valueOf(tapatalkForum.getId()); }
    public String getUrl() { return tapatalkForum.getUrl(); }

    /** The blog address, or the forum address when the site has no blog address. */
    public String getCmsUrl(Context context) {
        String cms = tapatalkForum.getCms_url();
        // Example: a null or empty cms_url falls back to getUrl, so blog calls go to the forum
        // address.
        return cms == null || cms.length() == 0 ? getUrl() : cms;
    }

    /** The session cookies by name; the HTTP layer fills them from Set-Cookie headers. */
    public HashMap<String, String> getCookies() { return cookies; }

    /** The cookies as a Cookie header value ("a=1; b=2"), or null without cookies. */
    public String getCookie() {
        // Entries follow HashMap order, so the cookie order is not fixed. Names are trimmed, but
        // values are written as stored. Cookies a=1 and b=2 give "a=1; b=2" or "b=2; a=1", and no
        // cookies gives null.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet())
            sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey().trim()).append('=').append(e.getValue());
        return sb.length() == 0 ? null : sb.toString();
    }

    /** Forgets the session (cookies, login) and the forum's cached pages, before logging in anew. */
    public void clearForumCache(Context context) {
        // All three steps run every time. setLoginResult(null) logs out but leaves loginExpire and
        // the forum's user fields untouched.
        cookies.clear();
        setLoginResult(null);
        // Cached pages are keyed by the forum address, so tapatalkForum must be set.
        CacheStore.remove(context, getUrl());
    }

    /** After "mark all read": no topic of the forum is unread any more. */
    public void cleanNewPost() {
        // Only posts an unread count of zero through AppEvents; no field of this object changes.
        AppEvents.postUnreadTopicCount(0);
    }

    /** A subforum of this forum from the subforum store, or null. */
    public Subforum getForumById(Context context, String forumId) {
        // DaoManager.init runs before the lookup so the subforum store is ready. The lookup is
        // keyed by this forum's id and the given subforum id.
        DaoManager.init(context);
        return SubforumUtils.getSubforum(tapatalkForum.getId(), forumId);
    }

    public RebrandingConfig getRebrandingConfig() { return rebrandingConfig; }
    public void setRebrandingConfig(RebrandingConfig rebrandingConfig) { this.rebrandingConfig = rebrandingConfig; }

    /** Set when get_config failed and the status runs on defaults. */
    public void setExceptionConfig(boolean exceptionConfig) { this.exceptionConfig = exceptionConfig; }
    /** Whether the forum invites the user to its group chat. */
    public void setTtInvite(boolean ttInvite) { this.ttInvite = ttInvite; }
    /** Whether the open conversation accepts attachments. */
    public void setCanUploadAttachmentConv(boolean can) { this.canUploadAttachmentConv = can; }
}
