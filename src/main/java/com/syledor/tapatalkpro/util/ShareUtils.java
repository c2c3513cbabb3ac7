/*
 * Builds plain-text share intents for blogs, topics and plain links and opens the system chooser
 * for them. Each intent puts the title in the subject, and in the text a link followed by CRLF and
 * the title. Unless a direct link is asked for, the link goes through the shareLink redirect. For
 * blogs and topics, the redirect's url value is made with encodeUrl and followed by raw share_tid,
 * share_fid and share_type parameters (b for blogs, t for topics).
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.share.ForumStatusSaver;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ShareUtils {

    public static String encodeUrl(String url) {
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
            encodedUrl = encodedUrl.replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedUrl;
    }

    public static void shareBlog(Context context, BlogListItem blog, String forumId, String forumUrl, boolean isShareDirectLink) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, blog.getBlogTitle());
        String shareText="";
        // In both modes a blog's shared link is used when present. Without one, the link is
        // forumUrl plus "?p=" and the blog id, with a slash added only when forumUrl lacks one; in
        // this branch forumUrl must not be null.
        if (isShareDirectLink) {
            if (!StringUtil.isEmpty(blog.getSharedLink())){
                shareText = "" + blog.getSharedLink() ;

            }else{
                StringBuilder url = new StringBuilder();
                url.append(forumUrl);
                if (forumUrl.endsWith("/")) {
                    url.append("?p=");
                } else {
                    url.append("/?p=");
                }
                url.append(blog.getBlogId());
                forumUrl = url.toString().trim();
                shareText = forumUrl;
            }

        } else {
            if (!StringUtil.isEmpty(blog.getSharedLink())){

                // Only the shared link is encoded; the share_ parameters stay raw so they remain
                // separate parameters of the redirect.
                shareText = "" + encodeUrl(blog.getSharedLink())
                        + "&share_tid="
                        + blog.getBlogId() + "&share_fid" + "=" + forumId
                        + "&share_type=b";
            }else{
                StringBuilder url = new StringBuilder();
                String cmsurl=blog.getCmsUrl();
                if (!StringUtil.isEmpty(cmsurl))
                    forumUrl=cmsurl;
                String text = "" + forumUrl;
                if (text.endsWith("/")) {
                    text = text + "?p=";
                } else {
                    text = text + "/?p=";
                }
                text = text + blog.getBlogId();
                url.append(encodeUrl(text));
                url.append("&share_tid" + "=" + blog.getBlogId()
                        + "&share_fid" + "=" + forumId);
                url.append("&share_type=b");
                forumUrl = url.toString().trim();
                shareText = forumUrl;
            }

        }

        // Direct links are shared as they are, others go through the share redirect
        String shareUrl = isShareDirectLink ? shareText : "https://links.example/shareLink?url=" + shareText;

        intent.putExtra(Intent.EXTRA_TEXT,shareUrl+ "\r\n" + blog.getBlogTitle());
        context.startActivity(Intent.createChooser(intent,"Share"));

    }

    public static void shareTopic(Context context, ForumStatus forumStatus, String forumUrl,
                                  Topic topic, String postId, boolean fromFeed, boolean share_pid) {
        ForumStatusSaver fornumStatusSaver = new ForumStatusSaver(context);
        fornumStatusSaver.save(forumStatus);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, topic.getTitle());

        String shareText="";
        // From a feed, forumUrl is shared as given, with no redirect and no share_ parameters.
        // Otherwise share_pid is appended only when the share_pid flag is true, before the title
        // line.
        if (fromFeed) {
            shareText+= (forumUrl + "\r\n" + topic.getTitle());

        } else {
            // forumUrl is encoded, as shareBlog does, so its own "&" and "=" stay in the url value.
            shareText+= ("https://links.example/shareLink?url=" + encodeUrl(forumUrl)
                    + "&share_tid" + "=" + topic.getId() + "&share_fid"
                    + "=" + forumStatus.getForumId() + "&share_type=t");
            if (share_pid){
                shareText+="&share_pid="+postId;
            }
            shareText+= ("\r\n" + topic.getTitle());
        }

        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * The title always follows the link on its own line. Without usedirect, the url goes through
     * the share redirect as given: the caller encodes its link part (encodeUrl) and appends the
     * share_ parameters, as BlogDetailAdapter does.
     */
    public static void shareLink(Context context, String url, String title, boolean usedirect) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);

        String share_link;
        if (usedirect) share_link = url + "\r\n" + title;
        else  share_link = "https://links.example/shareLink?url=" + url + "\r\n" + title;

        intent.putExtra(Intent.EXTRA_TEXT, share_link);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
