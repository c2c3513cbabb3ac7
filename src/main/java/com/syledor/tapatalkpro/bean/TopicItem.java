/*
 * Topic list entry extending BaseItem, so it also carries the icon, cookies, extra and time
 * string. It adds a title, URL, summary, content, author name and avatar URL, post time, reply
 * count and read, pinned, locked and subscribed flags.
 */
package com.syledor.tapatalkpro.bean;

import java.util.Date;

public final class TopicItem extends BaseItem {

	/**
	 * String fields start null, unlike PostSummary, whose strings default to empty, so callers
	 * must handle null before a setter runs.
	 */
	private String avatarUrl;
	public final boolean isSubscribed() {
		return subscribed;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	private String title;

	public final void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setPostTime(Date postTime) {
		this.postTime = postTime;
	}

	public final void setRead(boolean read) {
		this.read = read;
	}
	public final boolean isRead() {
		return read;
	}
	public final String getSummary() {
		return summary;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setPinned(boolean pinned) {		
		this.pinned = pinned;
	}

	private String url;
	private String summary;
	/**
	 * Stored and returned as the same Date instance, so changing the object obtained from
	 * getPostTime changes this item's time too.
	 */
	private Date postTime;
	/**
	 * Every boolean flag starts false and replyCount starts at 0 until the matching setter is
	 * called.
	 */
	private boolean read;
	private boolean pinned;
	private boolean locked;
	private boolean subscribed;
	private String content;
	private String authorName;
	private int replyCount;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public final int getReplyCount() {
		return replyCount;
	}
	
	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final Date getPostTime() {
		return postTime;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getAuthorName() {
		return authorName;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getContent() {
		return content;
	}

}
