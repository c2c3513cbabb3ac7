/*
 * Maps a status name from the web services onto two states. Only the word banned, in any case,
 * gives BANNED, and a null name also gives NORMAL.
 */
package com.syledor.tapatalkpro.chat.plugin;

/**
 * The member's standing in a forum's chat room, as the web services name it; a banned member never
 * joins the room.
 */
public enum ChatUserStatus {
    NORMAL, BANNED;

    /** The status by its name in any case; an unknown or empty name is NORMAL. */
    public static ChatUserStatus parse(String name) {
        return "banned".equalsIgnoreCase(name) ? BANNED : NORMAL;
    }
}
