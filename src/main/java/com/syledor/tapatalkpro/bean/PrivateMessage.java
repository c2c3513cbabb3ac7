/*
 * Turns get_box entries into message beans and cache rows. createPMBean reads one entry with
 * defaults, collects recipient names and ids in step, and writes the sent date as text only when
 * an activity supplies the locale. createMessageList runs it over the list of a successful answer
 * without an activity, then maps each bean to a ConversationCacheItem keyed by forum, box and
 * message id. Getters and a few setters then expose the bean to screens, including a body text
 * that only setTextBody fills.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.text.format.DateUtils;

import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.ResponseMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A private message of a forum box (inbox or outbox), read from one entry of the get_box answer:
 * msg_id, msg_state (1 unread), sent_date, msg_from, msg_from_display, msg_from_id, icon_url,
 * msg_subject, short_content and msg_to (a list of structs with username).
 */
public class PrivateMessage extends BaseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msgId;
    private int msgState;
    private Date sentDate;
    private String sentDateString;
    private String msgFrom;
    private String msgFromDisplay;
    private String msgFromId;
    private String iconUrl;
    private String msgSubject;
    private String shortContent;
    private String textBody;
    /**
     * Parallel lists, filled in one loop, so index i of msgTo and msgToIds always belongs to the
     * same recipient.
     */
    private ArrayList<String> msgTo = new ArrayList<String>();
    private ArrayList<String> msgToIds = new ArrayList<String>();
    private String boxId;

    /** The message of one get_box entry; the sent date is written out for the activity's locale. */
    public static PrivateMessage createPMBean(HashMap map, Activity activity, String boxId, boolean includeUsers) {
        PrivateMessage pm = new PrivateMessage();
        ResponseMap m = new ResponseMap(map);
        pm.msgId = m.getString("msg_id", "");
        pm.msgState = m.getInteger("msg_state");
        // Keeps sent_date only when the answer holds it as a Date. Anything else leaves it null,
        // which means no date string and a timestamp of 0.
        pm.sentDate = map.get("sent_date") instanceof Date ? (Date) map.get("sent_date") : null;
        // Sender names default to null, not empty, so createMessageList can tell a missing display
        // name and fall back to msg_from.
        pm.msgFrom = m.getString("msg_from", null);
        pm.msgFromDisplay = m.getString("msg_from_display", null);
        pm.msgFromId = m.getString("msg_from_id", "");
        pm.iconUrl = m.getString("icon_url", "");
        pm.msgSubject = m.getString("msg_subject", "");
        pm.shortContent = m.getString("short_content", null);
        // A missing or non-array msg_to leaves both recipient lists empty. Each entry is cast to
        // HashMap.
        if (map.get("msg_to") instanceof Object[])
            for (Object to : (Object[]) map.get("msg_to")) {
                pm.msgTo.add(new ResponseMap((HashMap) to).getString("username", ""));
                pm.msgToIds.add(new ResponseMap((HashMap) to).getString("user_id", ""));
            }
        pm.boxId = boxId;
        // Without an activity, as when createMessageList calls this, sentDateString stays null.
        if (pm.sentDate != null && activity != null)
            pm.sentDateString = DateUtils.formatDateTime(activity, pm.sentDate.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        return pm;
    }

    /** The messages of a get_box answer as cache rows of the forum's box. */
    public static ArrayList<ConversationCacheItem> createMessageList(EngineResponse response, TapatalkForum forum, String boxId) {
        ArrayList<ConversationCacheItem> items = new ArrayList<ConversationCacheItem>();
        // A failed answer, or one that is not a map, gives an empty list rather than an error.
        Object list = response.isSuccess() && response.getResponse() instanceof HashMap
                ? ((HashMap) response.getResponse()).get("list") : null;
        if (list instanceof Object[])
            for (Object entry : (Object[]) list) {
                PrivateMessage pm = createPMBean((HashMap) entry, null, boxId, false);
                // The sender shown is the display name when present, else the login name.
                // msg_state 1 becomes the row's unread flag, and every other state reads as read.
                items.add(new ConversationCacheItem(String.valueOf(forum.getId()), boxId, pm.msgId, pm.msgSubject,
                        pm.shortContent, pm.msgFromDisplay != null ? pm.msgFromDisplay : pm.msgFrom, pm.iconUrl,
                        pm.sentDate, pm.msgState == 1));
            }
        return items;
    }

    public String getMsgId() { return msgId; }
    /** 1 unread; other values are read states. */
    public int getMsgState() { return msgState; }
    public void setMsgState(int msgState) { this.msgState = msgState; }
    /** Seconds since 1970 of the sent date, 0 when unknown. */
    public int getTimeStamp() { return sentDate == null ? 0 : (int) (sentDate.getTime() / 1000); }
    public String getSentDateString() { return sentDateString; }
    public String getMsgFrom() { return msgFrom; }
    public String getMsgFromDisplay() { return msgFromDisplay; }
    public String getMsgFromId() { return msgFromId; }
    public String getIconUrl() { return iconUrl; }
    public String getMsgSubject() { return msgSubject; }
    public void setMsgSubject(String msgSubject) { this.msgSubject = msgSubject; }
    public String getShortContent() { return shortContent; }
    public String getTextBody() { return textBody; }
    public void setTextBody(String textBody) { this.textBody = textBody; }
    /** The recipients' user ids, in the order of getMsgTo. */
    public ArrayList<String> getMsgToIds() { return msgToIds; }
    /** The box (folder) the message was listed in. */
    public String getBoxId() { return boxId; }
    /** The recipients' names. */
    public ArrayList<String> getMsgTo() { return msgTo; }

    /** The recipients' names joined by ", ", or null without recipients. */
    public String getMsgToString() {
        StringBuilder sb = new StringBuilder();
        // The separator depends on whether anything is written yet. Example: ann and bob give
        // "ann, bob".
        for (String name : msgTo)
            sb.append(sb.length() == 0 ? "" : ", ").append(name);
        return sb.length() == 0 ? null : sb.toString();
    }
}
