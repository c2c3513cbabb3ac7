/*
 * Holds one user's profile: display name, avatar URL, status, email, post count, location, website
 * and bio.
 */
package com.syledor.tapatalkpro.bean;

public final class UserProfile {

	public final String getStatus() {
		return status;
	}
	public final void setPostCount(int postCount) {
		this.postCount = postCount;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final String getEmail() {
		return email;
	}
	public final void setEmail(String email) {
		this.email = email;
	}
	public final int getPostCount() {
		return postCount;
	}	
	public final void setLocation(String location) {
		this.location = location;
	}
	public final String getLocation() {
		return location;
	}
	public final void setWebsite(String website) {
		this.website = website;
	}
	public final String getWebsite() {
		return website;
	}
	public final void setBio(String bio) {
		this.bio = bio;
	}
	public final String getAvatarUrl() {
		return avatarUrl;
	}
	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public final String getDisplayName() {
		return displayName;
	}
	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * Defaults to 0, while every string field starts null. Callers that display these values
	 * should expect null before the setters run.
	 */
	private int postCount;
	private String email;

	private String bio;
	private String location;
	private String website;
	private String displayName;
	private String avatarUrl;
	private String status;
	
	
	

}
