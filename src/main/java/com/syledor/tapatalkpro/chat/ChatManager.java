// Stand-in for the chat service client: chat is kept in memory for this process. The chat login
// always succeeds, joined rooms and blocked users are kept here, rooms and users are the chat SDK
// stand-in's entities (DaoCore).
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ChatManager {
    /** Messages further apart than this get a time header between them. */
    private static final long TIME_HEADER_GAP_MS = 5 * 60 * 1000L;
    /**
     * Created eagerly, so every caller in the process shares the same login flag, joined rooms and
     * block list.
     */
    private static final ChatManager INSTANCE = new ChatManager();

    /**
     * Set by login and never cleared in this class.
     */
    private boolean loggedIn;
    /**
     * A LinkedHashSet, so joining a room twice keeps a single entry and the join order is
     * preserved.
     */
    private final Set<String> joinedRoomIds = new LinkedHashSet<String>();
    /**
     * The contains check in addBlockedUser keeps the ids unique.
     */
    private final List<String> blockedUserIds = new ArrayList<String>();

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Logs in to chat; force logs in again even when logged in. */
    public void login(boolean force, ChatRoomCallback callback) {
        // The force flag is not read; every call marks the user logged in.
        loggedIn = true;
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            callback.onChatLoginSuccess();
        }
    }

    public void joinChatRoom(ChatRoomListBean room) {
        joinedRoomIds.add(room.getRoomId());
    }

    /** Whether the app-account id is the user's own. */
    public boolean isSelf(String auId) {
        AccountManager account = AccountManager.getInstance(TapatalkApp.getInstance());
        // Returns false when the account has no app id, without comparing user ids.
        return account.hasTapatalkId() && account.getUserId().equals(auId);
    }

    public boolean needsTimeHeader(long time, long nextTime) {
        // The order of the two times does not matter, because of abs. A gap of exactly 300,000 ms
        // gets no header, while 300,001 ms gets one.
        return Math.abs(nextTime - time) > TIME_HEADER_GAP_MS;
    }

    /** Opens the one-to-one chat room with the member of the bean. */
    public void openChat(Activity activity, TapaTalkToChatBean bean) {
        // The thread id depends only on the member, for example "1to1_42" for auId "42", so every
        // chat with one member uses the same thread id.
        BThread thread = DaoCore.a(BThread.class, "1to1_" + bean.auId);
        thread.setName(bean.username);
        thread.setLogo(bean.avatar);
        thread.setType("1to1");
        DaoCore.c(thread);
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        intent.putExtra("bthread", thread);
        // The forum extra is added only when the bean has a forum status; ChatRoomChatActivity
        // then reads a null forum.
        if (bean.getForumStatus() != null) {
            intent.putExtra("tapatalkforum", bean.getForumStatus().tapatalkForum);
        }
        activity.startActivity(intent);
    }

    /** Opens a forum's group chat room. */
    public void openChatRoom(Activity activity, ChatRoomListBean room, com.syledor.tapatalkpro.bean.TapatalkForum forum) {
        // The thread is keyed by the room id, so the same room always maps to the same thread id.
        BThread thread = DaoCore.a(BThread.class, room.getRoomId());
        thread.setName(room.getRoomName());
        thread.setLogo(room.getRoomLogo());
        thread.setType(room.getRoomType());
        DaoCore.c(thread);
        activity.startActivity(new Intent(activity, ChatRoomChatActivity.class).putExtra("bthread", thread)
                .putExtra("tapatalkforum", forum));
    }

    /** Chat profiles belong to the app maker's account service, which is not served: only logged. */
    public void openProfile(Context context, String userId, String userName, String avatarUrl) {
        Log.d("ChatManager", "chat profile of " + userName + " (" + userId + ") is not available");
    }

    public List<String> getBlockedUserIds() {
        // Returns a copy, so changes made by the caller do not reach the stored list.
        return new ArrayList<String>(blockedUserIds);
    }

    /** Blocks the chat user: kept by id, with the name when known. */
    public void addBlockedUser(String userId, String name) {
        // A null name leaves any name already known for that user unchanged.
        if (name != null) {
            DaoCore.a(BUser.class, userId).setName(name);
        }
        if (!blockedUserIds.contains(userId)) {
            blockedUserIds.add(userId);
        }
    }

    public void removeBlockedUser(BUser user, CompletionListener listener) {
        // Removes by the user's entity id; an id that is not in the list is simply left out. The
        // listener is always called with onDone() and must not be null.
        blockedUserIds.remove(user.getEntityID());
        listener.onDone();
    }

    /** The chat users of the comma-separated ids. */
    public void fetchUsersById(String ids, CompletionListenerWithData<List<BUser>> listener) {
        List<BUser> users = new ArrayList<BUser>();
        // Each id becomes one user, in order: "3,7" gives two users. The ids are not trimmed.
        for (String id : ids.split(",")) {
            users.add(DaoCore.a(BUser.class, id));
        }
        // The listener is called at once, on the calling thread, with a null error.
        listener.onDone(users, null);
    }
}
