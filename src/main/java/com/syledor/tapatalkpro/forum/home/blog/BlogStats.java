/*
 * Mutable statistics for one blog room, filled field by field by RoomLoader from a JSON response;
 * strings default to "", counts to 0 and liked to false.
 */
package com.syledor.tapatalkpro.forum.home.blog;

public final class BlogStats {
	private String roomId="";
	private String roomName="";
	private String roomType="";
	private int comments=0;
	private int likes=0;
	private boolean liked=false;
	private String userStatus = "";
	
	public final String getUserStatus() {
		return userStatus;
	}

	/**
	 * Stores into the comments field, read back by getCommentCount.
	 */
	public final void setCommentCount(int comments) {
		this.comments = comments;
	}

	public final void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * Whether the current user has liked the room, as reported by the server.
	 */
	public final void setLiked(boolean liked) {
		this.liked = liked;
	}

	public final String getRoomId() {
		return roomId;
	}

	/**
	 * Stores into the likes field, read back by getLikeCount.
	 */
	public final void setLikeCount(int likes) {
		this.likes = likes;
	}

	public final void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public final int getCommentCount() {
		return comments;
	}

	public final void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public final int getLikeCount() {
		return likes;
	}

	public final void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public final String getRoomType() {
		return roomType;
	}

	public final boolean isLiked() {
		return liked;
	}

}
