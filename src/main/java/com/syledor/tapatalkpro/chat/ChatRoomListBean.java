/*
 * Describes one chat room with four values that cannot change after construction. It is
 * Serializable so it can be kept and passed between screens. ChatTabFragment treats an empty room
 * id as no room. ChatManager.openChatRoom uses the id as the thread id and the name, logo and type
 * for the thread.
 */
package com.syledor.tapatalkpro.chat;

import java.io.Serializable;

/**
 * A forum's chat room as the web services describe it; an empty room id means the forum has none.
 */
public class ChatRoomListBean implements Serializable {
    /**
     * Fixed, so a serialized bean stays readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String roomId;
    private final String roomName;
    private final String roomLogo;
    private final String roomType;

    public ChatRoomListBean(String roomId, String roomName, String roomLogo, String roomType) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomLogo = roomLogo;
        this.roomType = roomType;
    }

    public String getRoomId() { return roomId; }
    public String getRoomName() { return roomName; }
    public String getRoomLogo() { return roomLogo; }
    public String getRoomType() { return roomType; }
}
