/*
 * Holds one blog entry as shown in a list (the owning forum, the post's text fields, author,
 * category, follow and tag flags, and comment and like counts) and starts the blog screen for it.
 * Equality and hashing rest on blogId alone. Java serialization goes through writeObject and
 * readObject, which move the fields in one fixed order across three separately guarded blocks. A
 * Parcel constructor restores only sixteen of the string fields. The attached TapatalkForum lives
 * only in memory and is not part of the serialized form.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BlogListItem implements Serializable {
    /**
     * Kept fixed so streams written earlier still match this class; compatibility also depends on
     * writeObject and readObject keeping the same field order.
     */
    private static final long serialVersionUID = -5938753979144255184L;

    /**
     * The forum strings and a few fields below default to empty strings, while most blog fields
     * default to null. These initializers apply only to new instances: deserialization does not
     * run them, so any field it skips stays null, false or 0.
     */
    private String feedType = "";
    private String tapatalkForumId = "";
    private String forumLogo = "";
    private String forumName = "";

    private String content = "";
    private String blogId = "";
    private String blogTitle = null;
    private String timeStamp = null;
    private String previewImage = null;
    private String preview = null;
    private String password = null;
    private String status = null;
    private String commentCount = null;

    private String avatar = null;
    private String userId = null;
    private String userName = null;

    private String next = null;
    private String categoryId = null;
    private String categoryName = null;
    private String categoryCount = null;
    private String categoryParent = null;

    private boolean isCatagory = false;
    private boolean isSelected = false;

    private String forumVersion = "";

    private String cmsUrl = "";
    private String blogName = "";
    private String tag = "";
    private String tagDisplay = "";
    private boolean forumFollowed = false;
    private boolean forumCanFollow = false;
    private boolean userFollowed = false;
    private boolean userCanFollow = false;
    private boolean isRecommendTag = false;
    /**
     * These int counts are kept apart from the string commentCount and are serialized in a guarded
     * block of their own.
     */
    private int commentNumber = 0;
    private int likeNumber = 0;
    private String sharedLink;

    /**
     * Stored in the stream as a boxed Long in the last guarded block, so it stays 0 when that
     * block is absent or unreadable.
     */
    private long dateline;

	/**
	 * Not written by writeObject, so a deserialized item has this as null until setTapatalkForum
	 * is called.
	 */
	private TapatalkForum mTapatalkForum;

    public TapatalkForum getTapatalkForum() {
        return mTapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.mTapatalkForum = tapatalkForum;
    }
    
	public BlogListItem() {
        super();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public boolean isCatagory() {
        return isCatagory;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumVersion() {
        return forumVersion;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public String getBlogName() {
        return blogName;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public boolean isForumFollowed() {
        return forumFollowed;
    }

    public void setForumFollowed(boolean forumFollowed) {
        this.forumFollowed = forumFollowed;
    }

    public boolean isForumCanFollow() {
        return forumCanFollow;
    }

    public void setForumCanFollow(boolean forumCanFollow) {
        this.forumCanFollow = forumCanFollow;
    }

    public boolean isUserFollowed() {
        return userFollowed;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public boolean isUserCanFollow() {
        return userCanFollow;
    }

    public void setUserCanFollow(boolean userCanFollow) {
        this.userCanFollow = userCanFollow;
    }

    public boolean isRecommendTag() {
        return isRecommendTag;
    }

    public void setIsRecommendTag(boolean isRecommendTag) {
        this.isRecommendTag = isRecommendTag;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    /**
     * Reads sixteen strings in the fixed order blogId through categoryParent, so the writer must
     * produce them in exactly that order. Every other field keeps its initializer; for example,
     * feedType stays empty and commentNumber stays 0.
     */
    protected BlogListItem(Parcel source) {
        this.blogId = source.readString();
        this.blogTitle = source.readString();
        this.timeStamp = source.readString();
        this.previewImage = source.readString();
        this.preview = source.readString();
        this.password = source.readString();
        this.status = source.readString();
        this.commentCount = source.readString();
        this.avatar = source.readString();
        this.userId = source.readString();
        this.userName = source.readString();
        this.next = source.readString();
        this.categoryId = source.readString();
        this.categoryName = source.readString();
        this.categoryCount = source.readString();
        this.categoryParent = source.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BlogListItem))
            return false;
        BlogListItem item = (BlogListItem) obj;

        // Two items are equal when their blogIds match, whatever their other fields hold, and two
        // items with null blogIds are also equal. For example, items with blogId "7" but different
        // titles compare equal.
        return (blogId != null ? blogId.equals(item.getBlogId()) : item.getBlogId() == null);

    }

    @Override
    public int hashCode() {
        // Consistent with equals because it is derived from blogId only, with 0 for a null id, so
        // equal items always produce the same hash.
        return blogId != null ? blogId.hashCode() : 0;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

	public void openBlog(Activity activity) {
		// Resolves the forum from the stored tapatalkForumId through ForumManager, then launches
		// BlogActivity with the blog id, title, avatar, that forum and the forum id.
		// need_get_config is always true, and StringUtil.afterStartActivity runs after the
		// activity is started.
		TapatalkForum tapatalkForum = ForumManager.getForumById(activity,
				getTapatalkForumId());
		Intent intent = new Intent();
		intent.setClass(activity, BlogActivity.class);
		intent.putExtra("blogId", getBlogId());
		intent.putExtra("blogTitle", getBlogTitle());
		intent.putExtra("blogAvatar", getAvatar());
		intent.putExtra("forum", tapatalkForum);
        intent.putExtra("need_get_config", true);
        intent.putExtra("fid", getTapatalkForumId());
		activity.startActivity(intent);
        StringUtil.afterStartActivity(activity);
	}
	
	public void openBlog(Activity activity, TapatalkForum tapatalkForum) {
		// Same launch as the one-argument version, but it uses the caller's forum instead of
		// looking it up, so the forum extra may differ from what tapatalkForumId would resolve to.
		Intent intent = new Intent();
		intent.setClass(activity, BlogActivity.class);
		intent.putExtra("blogId", getBlogId());
		intent.putExtra("blogTitle", getBlogTitle());
		intent.putExtra("blogAvatar", getAvatar());
		intent.putExtra("forum", tapatalkForum);
        intent.putExtra("need_get_config", true);
        intent.putExtra("fid", getTapatalkForumId());
		activity.startActivity(intent);
        StringUtil.afterStartActivity(activity);
	}
	
	// Java serialize
	private void writeObject(ObjectOutputStream s) throws IOException {
		// No defaultWriteObject call is made, so the stream holds only what is written below, in
		// this order, which readObject must mirror field for field. An exception here stops this
		// block at the failing field but is swallowed, and the counts and dateline are still
		// attempted.
		try {
			s.writeObject(feedType);
			s.writeObject(tapatalkForumId);
			s.writeObject(forumLogo);
			s.writeObject(forumName);
			s.writeObject(content);
			s.writeObject(blogId);
			s.writeObject(blogTitle);
			s.writeObject(timeStamp);
			s.writeObject(previewImage);
			s.writeObject(preview);
			s.writeObject(password);
			s.writeObject(status);
			s.writeObject(commentCount);
			s.writeObject(avatar);
			s.writeObject(userId);
			s.writeObject(userName);

			s.writeObject(next);
			s.writeObject(categoryId);
			s.writeObject(categoryName);
			s.writeObject(categoryCount);
			s.writeObject(categoryParent);

			s.writeBoolean(isCatagory);
			s.writeBoolean(isSelected);
			s.writeObject(forumVersion);
			s.writeObject(sharedLink);
			s.writeObject(cmsUrl);
			s.writeObject(blogName);
			s.writeObject(tag);
			s.writeObject(tagDisplay);
			s.writeBoolean(forumFollowed);
			s.writeBoolean(forumCanFollow);
			s.writeBoolean(userFollowed);
			s.writeBoolean(userCanFollow);
			s.writeBoolean(isRecommendTag);
		} catch (Exception e) {
		}
		try {
			// Written as raw ints, so readObject must read them with readInt at the same position.
			s.writeInt(commentNumber);
			s.writeInt(likeNumber);
		} catch (Exception e) {
		}
		try {
			// Autoboxed to Long and written as an object rather than with writeLong, so readObject
			// casts it back to Long.
			s.writeObject(dateline);
		} catch (Exception e) {
		}
	}

	// Java deserialize
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// Reads fields in exactly the order writeObject wrote them. With no defaultReadObject call
		// and no constructor run, any field not reached keeps Java's default (null, false or 0)
		// rather than its initializer. A failure inside this block leaves its remaining fields at
		// those defaults, and reading continues with the next block.
		try {
			feedType = (String) s.readObject();
			tapatalkForumId = (String) s.readObject();
			forumLogo = (String) s.readObject();
			forumName = (String) s.readObject();
			content = (String) s.readObject();
			blogId = (String) s.readObject();
			blogTitle = (String) s.readObject();
			timeStamp = (String) s.readObject();
			previewImage = (String) s.readObject();
			preview = (String) s.readObject();
			password = (String) s.readObject();
			status = (String) s.readObject();
			commentCount = (String) s.readObject();
			avatar = (String) s.readObject();
			userId = (String) s.readObject();
			userName = (String) s.readObject();

			next = (String) s.readObject();
			categoryId = (String) s.readObject();
			categoryName = (String) s.readObject();
			categoryCount = (String) s.readObject();
			categoryParent = (String) s.readObject();

			isCatagory = s.readBoolean();
			isSelected = s.readBoolean();
			forumVersion = (String) s.readObject();
			sharedLink = (String) s.readObject();
			cmsUrl = (String) s.readObject();
			blogName = (String) s.readObject();
			tag = (String) s.readObject();
			tagDisplay = (String) s.readObject();
			forumFollowed = s.readBoolean();
			forumCanFollow = s.readBoolean();
			userFollowed = s.readBoolean();
			userCanFollow = s.readBoolean();
			isRecommendTag = s.readBoolean();
		} catch (Exception e) {
		}
		try {
			// If the stream holds no ints at this point, readInt throws, the exception is
			// swallowed, and both counts stay 0.
			commentNumber = s.readInt();
			likeNumber = s.readInt();
		} catch (Exception e) {

		}
		try {
			// Cast to Long and unboxed; a null or missing value throws, which is swallowed and
			// leaves dateline at 0.
			dateline = (Long) s.readObject();
		} catch (Exception e) {

		}
	}
}
