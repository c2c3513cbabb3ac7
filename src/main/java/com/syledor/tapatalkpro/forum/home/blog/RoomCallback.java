/*
 * Receives RoomLoader's result: a filled BlogStats, or null on failure.
 */
package com.syledor.tapatalkpro.forum.home.blog;

public interface RoomCallback {

	public abstract void onRoomLoaded(BlogStats item);

}
