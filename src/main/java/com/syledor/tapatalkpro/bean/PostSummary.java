/*
 * Holds a summary of one post: title, content, author, avatar, URL, date, count, category, link,
 * signature and source. Every string starts empty and count starts at 0.
 */
package com.syledor.tapatalkpro.bean;

public final class PostSummary {
	
	public final String getSource() {
		return source;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final void setSource(String source) {
		this.source = source;
	}
	public PostSummary() { 
	}
	
	private String title = "";
	private String content = "";
	private String author = "";
	private String avatar = "";
	private String url = "";
	private String date = "";
	private int    count = 0;
	private String category = "";
	private String link = "";
	private String signature = "";
	private String source = "";
	
	public final String getTitle() {
		// Null becomes an empty string, and longer titles are cut to the first 256 chars, so a
		// 300-char title yields 256. The stored field itself is not changed.
		return title == null ? "" : title.length() > 256 ? title.substring(0, 256) : title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getContent() {
		// Same rule as getTitle with a 512-char limit. The other getters return their fields as
		// stored, null included.
		return content == null ? "" : content.length() > 512 ? content.substring(0, 512) : content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getAuthor() {
		return author;
	}
	public final void setAuthor(String author) {
		this.author = author;
	}
	public final String getAvatar() {
		return avatar;
	}
	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getDate() {
		return date;
	}
	public final void setDate(String date) {
		this.date = date;
	}
	public final int getCount() {
		return count;
	}
	
	public final void setLink(String link) {
		this.link = link;
	}
	public final String getCategory() {
		return category;
	}
	public final void setSignature(String signature) {
		this.signature = signature;
	}
	
	public final String getLink() {
		return link;
	}
	
	public final String getSignature() {
		return signature;
	}
	
	
	
}
