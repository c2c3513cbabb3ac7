/*
 * Turns a chat push into a notification for its room. The room type picks the pref that may
 * suppress the push. The room's BThread then gets the pushed name and type, and that thread and
 * the forum go into the intent for ChatRoomChatActivity.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.push.PushTarget;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * A chat message push (extras room_id, room_name, room_type "1to1", "private" or "public" group,
 * fid, title, content), shown when its kind of chat push is on in the push settings; the
 * notification opens the chat room.
 */
public final class ChatPushHandler {
    private final Context context;
    private final Intent intent;

    public ChatPushHandler(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void handle() {
        String type = intent.getStringExtra("room_type");
        // Only "1to1" and "private" are matched; any other room type, null included, is checked
        // against the public group key. These names are the keys of the settings screen's chat
        // checkboxes.
        String key = "1to1".equals(type) ? "NotificationChat"
                : "private".equals(type) ? "NotificationChatGroupPrivate" : "NotificationChatGroupPublic";
        if (!AppPrefs.getDefaultPrefs(context).getBoolean(key, true)) {
            return;
        }
        String roomId = intent.getStringExtra("room_id");
        BThread thread = DaoCore.a(BThread.class, roomId);
        // The thread's name and type are set from the push before it is passed to DaoCore.c and
        // put into the intent.
        thread.setName(intent.getStringExtra("room_name"));
        thread.setType(type);
        DaoCore.c(thread);
        // Keyed by room id, so a new message in a room replaces that room's earlier notification.
        PushTarget.show(context, intent, "ttchat" + roomId, new Intent(context, ChatRoomChatActivity.class)
                .putExtra("bthread", thread).putExtra("tapatalkforum", ForumManager.getForumById(context, intent.getStringExtra("fid")))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
