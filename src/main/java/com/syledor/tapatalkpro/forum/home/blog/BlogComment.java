/*
 * Mutable holder for one blog entry's fields; every field starts as "" so getters return empty
 * strings until a setter stores another value.
 */
package com.syledor.tapatalkpro.forum.home.blog;

public final class BlogComment {
	private String blogId="";
	
	public final void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public final String getBlogId() {
		return blogId;
	}

	public final void setBlogTitle(String blogTitle) {
		this.blogTitle = blogTitle;
	}

	public final String getBlogTitle() {
		return blogTitle;
	}
	
	public final void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}

	/**
	 * Returns the text stored by setBlogContent.
	 */
	public final String getContent() {
		return blogContent;
	}
	public final void setBlogAvatar(String blogAvatar) {
		this.blogAvatar = blogAvatar;
	}

	public final String getAvatarUrl() {
		return blogAvatar;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the date string exactly as set through setBlogDate, with no parsing or formatting.
	 */
	public final String getTimestamp() {
		return blogDate;
	}

	public final void setBlogDate(String blogDate) {
		this.blogDate = blogDate;
	}

	public final void setBlogCategory(String blogCategory) {
		this.blogCategory = blogCategory;
	}
	/**
	 * Declared after the methods; the "" defaults are what every getter returns before its setter
	 * runs.
	 */
	private String blogTitle="";
	private String blogAvatar="";
	private String blogUrl="";
	private String blogContent="";
	private String blogDate="";
	private String blogCategory="";
	private String userName="";
}
