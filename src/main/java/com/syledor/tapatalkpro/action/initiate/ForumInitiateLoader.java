package com.syledor.tapatalkpro.action.initiate;

import android.content.Context;

import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tools.net.AjaxResponseListener;

import org.json.JSONObject;

/**
 * Asks the web services what belongs to a forum being opened (GET /v1/forum/initiate?fid=&uid=):
 * the member's unread notifications, the forum's chat room, the member's standing in it and
 * whether the forum invites to it. Without an answer the data is empty: nothing unread, no room.
 */
public class ForumInitiateLoader {
    private static final String INITIATE_URL = "https://apis.app.example/v1/forum/initiate";

    private final Context context;

    public ForumInitiateLoader(Context context) {
        this.context = context;
    }

    public void load(ForumStatus forumStatus, final ForumInitiateCallback callback) {
        String uid = forumStatus.isLogin() ? forumStatus.getUserId() : "";
        ActionSender.send(context, INITIATE_URL + "?fid=" + forumStatus.getForumId() + "&uid=" + uid,
                new AjaxResponseListener() {
                    @Override
                    public void onResult(Object result) {
                        JSONObject data = result instanceof JSONObject && ((JSONObject) result).optBoolean("status")
                                ? ((JSONObject) result).optJSONObject("data") : null;
                        data = data == null ? new JSONObject() : data;
                        JSONObject room = data.optJSONObject("chat_room");
                        room = room == null ? new JSONObject() : room;
                        callback.onForumInitiated(new ForumInitiateData(data.optInt("unread_notification_count"),
                                data.optBoolean("tt_invite"),
                                new ChatRoomListBean(room.optString("room_id"), room.optString("room_name"),
                                        room.optString("room_logo"), room.optString("room_type")),
                                ChatUserStatus.parse(data.optString("chat_user_status"))));
                    }
                });
    }
}
