package com.syledor.tapatalkpro.bean;

import com.syledor.tools.share.ShareListener;

/**
 * Data for one share action. Every String field starts as "", but the setters store null
 * unchanged, so getters can return null.
 */
public final class ShareItem {
	private String title = "";
	private String summary = "";
	private String thumbnailUrl = "";
	private String subtitle = "";
	private String author = "";
	private String date = "";
	private String url = "";
	private String code = "";
	private String footer = "";
	private String note = "";
	
	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public final void setListener(ShareListener listener) {
		this.listener = listener;
	}
		
	/**
	 * Null until setListener is called, so getListener may return null.
	 */
	private ShareListener listener;
	/**
	 * Starts as ""; setTag stores its argument as is, null included.
	 */
	private String tag = "";
		
	
	/**
	 * @param tag the tag to set
	 */
	public final void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * @return the tag
	 */
	public final String getTag() {
		return tag;
	}
	/**
	 * @param summary the summary to set
	 */
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * @return the summary
	 */
	public final String getSummary() {
		return summary;
	}
	/**
	 * @param title the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}
	/**
	 * @param author the author to set
	 */
	public final void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * @return the author
	 */
	public final String getAuthor() {
		return author;
	}
	/**
	 * @param date the date to set
	 */
	public final void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return the date
	 */
	public final String getDate() {
		return date;
	}
	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}
	/**
	 * @param code the code to set
	 */
	public final void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}
	/**
	 * @return the listener
	 */
	public final ShareListener getListener() {
		return listener;
	}
	
	
	
	
	
	
	
	
	
}
