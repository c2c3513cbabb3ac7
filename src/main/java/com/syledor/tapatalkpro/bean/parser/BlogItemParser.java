/*
 * Maps one JSON blog entry to a BlogListItem field by field, using org.json's opt getters, which
 * return a default instead of throwing on absent keys.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONObject;

/**
 * Reads one element of a blog site's "blogs" list into a list row. Missing fields read as "" or 0.
 */
public final class BlogItemParser {
    /**
     * Private, so the static parse is the only way to use the class.
     */
    private BlogItemParser() {
    }

    public static BlogListItem parse(JSONObject json) {
        BlogListItem item = new BlogListItem();
        item.setBlogId(json.optString("blog_id"));
        item.setBlogTitle(json.optString("title"));
        // The timestamp is kept as text and not converted.
        item.setTimeStamp(json.optString("timestamp"));
        item.setPreviewImage(json.optString("preview_image"));
        item.setPreview(json.optString("preview"));
        item.setPassword(json.optString("password"));
        item.setStatus(json.optString("status"));
        // comment_count is read twice, once as text and once as a number. optInt also converts a
        // numeric string such as "7" to 7, and gives 0 for text it cannot read as a number.
        item.setCommentCount(json.optString("comment_count"));
        item.setCommentNumber(json.optInt("comment_count"));
        item.setLikeNumber(json.optInt("like_count"));
        item.setAvatar(json.optString("avatar"));
        item.setUserId(json.optString("user_id"));
        item.setUserName(json.optString("username"));
        item.setCategoryId(json.optString("category_id"));
        return item;
    }
}
