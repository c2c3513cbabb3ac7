/*
 * Holds one blog post read from its JSON, plus state added later while it renders: the parsed
 * content, its layout, an attachment view and the images that finished loading. The seven JSON
 * fields are fixed at construction. The rendering fields start null and are set from outside. As a
 * PostEditorHost it uses the blog id as post id, never reports deletion and has no inline
 * attachments, so post-rendering code can take it like a forum post.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A blog post as the blog site answers it ({"blog_id","title","username","timestamp" (seconds),
 * "content" (BBCode), "link" (read-more address), "url" (the post's page)}), with its content once
 * parsed and rendered, and the images the rendering found.
 */
public final class BlogPostBean implements PostEditorHost {
    private final String blogId;
    private final String title;
    private final String authorName;
    private final String timestamp;
    private final String rawContent;
    private final String linkUrl;
    private final String postUrl;
    private ArrayList<Object> parsedContent;
    private LinearLayout contentLayout;
    private View attachLay;
    /**
     * getImageBeansFinished hands out this same list, not a copy, so holders see images added
     * later.
     */
    private final ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    public BlogPostBean(JSONObject json) {
        // optString gives "" for a missing key, so none of these fields is null. A numeric
        // timestamp is kept as its text form.
        blogId = json.optString("blog_id");
        title = json.optString("title");
        authorName = json.optString("username");
        timestamp = json.optString("timestamp");
        rawContent = json.optString("content");
        linkUrl = json.optString("link");
        postUrl = json.optString("url");
    }

    public String getBlogId() {
        return blogId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRawContent() {
        return rawContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public ArrayList<Object> getParsedContent() {
        // Null until setParsedContent is called.
        return parsedContent;
    }

    public void setParsedContent(ArrayList<Object> parsedContent) {
        this.parsedContent = parsedContent;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    @Override
    public String getPostId() {
        // The blog id doubles as the post id.
        return blogId;
    }

    @Override
    public void setAttachLay(View v) {
        attachLay = v;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        imageBeansFinished.add(imageBean);
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }

    /** A blog post has no inline attachments. */
    @Override
    public Object[] accessInlineAttachs() {
        // A new empty array on each call.
        return new Object[0];
    }

    @Override
    public boolean isDeleted() {
        return false;
    }
}
