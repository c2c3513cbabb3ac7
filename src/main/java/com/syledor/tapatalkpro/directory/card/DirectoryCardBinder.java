/*
 * Fills two card layouts from directory data. bindRecommendForums inflates up to five forum rows
 * into a recommended-forums holder, and bindBlogCard fills a blog card holder. Whether a forum
 * shows as followed comes from the caller's selected list in obSearchMode and from ForumManager
 * otherwise. Follow taps go to FollowForumHelper for forum rows and to the caller's
 * ItemActionListener for blog cards.
 */
package com.syledor.tapatalkpro.directory.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.directory.search.ItemActionListener;
import com.syledor.tapatalkpro.util.FollowForumHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;

/**
 * Binds the directory's own cards: a blog found by a search, and the recommended forums of a tag
 * (each row opens its forum and follows or unfollows it).
 */
public class DirectoryCardBinder {
    /**
     * Rows beyond the fifth forum are not shown; for example, eight forums give five rows.
     */
    private static final int MAX_RECOMMENDED = 5;
    private final Activity activity;

    public DirectoryCardBinder(Activity activity) {
        this.activity = activity;
    }

    /**
     * selectedForums: in obSearchMode the forums counting as followed (null: the stored follows);
     * showCounts: add the topic count under each forum.
     */
    public void bindRecommendForums(RecommendForumViewHolder holder, ArrayList<TapatalkForum> forums,
                                    ArrayList<TapatalkForum> selectedForums, boolean obSearchMode, boolean showCounts) {
        holder.titleText.setText(R.string.recommended_forums);
        // Clears the rows of an earlier bind, since a recycled holder keeps its child views.
        holder.forumList.removeAllViews();
        // A null list binds only the title, with no rows.
        for (int i = 0; forums != null && i < forums.size() && i < MAX_RECOMMENDED; i++) {
            final TapatalkForum forum = forums.get(i);
            // The row is inflated against the list for layout params but not attached; addView
            // attaches it at the end of the loop.
            View row = LayoutInflater.from(activity).inflate(R.layout.searchlist_forumitem, holder.forumList, false);
            ((TextView) row.findViewById(R.id.searchlist_forumitem_name)).setText(forum.getName());
            ((TextView) row.findViewById(R.id.searchlist_forumitem_des)).setText(forum.getDescription());
            // As the search rows: site type 1 or 2 is a forum, 2 or 3 a blog; a chat room where it has group chat.
            row.findViewById(R.id.forum__icon).setVisibility(forum.getSiteType() == 1 || forum.getSiteType() == 2 ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.blog_icon).setVisibility(forum.getSiteType() == 2 || forum.getSiteType() == 3 ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.chatroom_icon).setVisibility(forum.isHasGroupChat() ? View.VISIBLE : View.GONE);
            TextView counts = (TextView) row.findViewById(R.id.searchlist_forumitem_viewnumber);
            counts.setVisibility(showCounts ? View.VISIBLE : View.GONE);
            // The count is formatted by StringUtil.formatCount and followed by the localized word
            // for topics, and it is set even when hidden.
            counts.setText(StringUtil.formatCount(forum.getTotalThreads()) + " " + activity.getString(R.string.topics));
            ImageLoader.loadImage(forum.getIconUrl(), (ImageView) row.findViewById(R.id.searchlist_forumitem_forumicon),
                    R.drawable.forum_defaulticon);
            ImageView followIcon = (ImageView) row.findViewById(R.id.searchlist_forumitem_followicon);
            boolean followed = obSearchMode && selectedForums != null ? selectedForums.contains(forum)
                    : ForumManager.isForumFollowed(activity, forum.getId());
            followIcon.setImageResource(followed ? R.drawable.search_following : R.drawable.search_follow);
            row.findViewById(R.id.searchlist_forumitem_followarea).setOnClickListener(
                    new FollowForumHelper(activity, false).getFollowClickListener(forum, followIcon));
            // Each row's listener captures its own final forum, so a tap opens that row's forum.
            row.setOnClickListener(v -> forum.openTapatalkForum(activity));
            holder.forumList.addView(row);
        }
    }

    /** The follow icon shows unless the card's forum is followed; a tap goes to the listener as card type 7. */
    public void bindBlogCard(final DirectoryCardViewHolder holder, BlogListItem blog, final TopicParameterList params,
                             ArrayList<TapatalkForum> selectedForums, final ItemActionListener listener) {
        // The card's forum may be null. The name and icon then fall back to the blog item's forum
        // name and logo, and no follow control is shown.
        TapatalkForum forum = params.getTapatalkForum();
        holder.forumName.setText(forum != null ? forum.getName() : blog.getForumName());
        ImageLoader.loadImage(forum != null ? forum.getIconUrl() : blog.getForumLogo(), holder.forumIcon, R.drawable.forum_defaulticon);
        holder.title.setText(blog.getBlogTitle());
        holder.content.setText(blog.getPreview());
        // The timestamp string goes through StringUtil.toInt before it is formatted as relative
        // time.
        holder.time.setText(StringUtil.formatRelativeTime(activity, StringUtil.toInt(blog.getTimeStamp())));
        holder.photo.setVisibility(StringUtil.isEmpty(blog.getPreviewImage()) ? View.GONE : View.VISIBLE);
        // loadImage is called whether or not the photo view is visible.
        ImageLoader.loadImage(blog.getPreviewImage(), holder.photo, R.drawable.forum_defaulticon);
        // Hidden when params marks the forum as followed or when the card has no forum.
        boolean show = !params.isFollowedForum() && forum != null;
        holder.followPoint.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.followIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Unlike the recommended rows, an ob search card with no selection list counts as not
            // followed, rather than falling back to the stored follows.
            boolean followed = params.isObSearchCard() ? selectedForums != null && selectedForums.contains(forum)
                    : ForumManager.isForumFollowed(activity, forum.getId());
            holder.followIcon.setImageResource(followed ? R.drawable.cardview_followedicon : R.drawable.cardview_followicon);
            // The forum is read again from params at tap time, and card type 7 is passed along.
            // With a null listener the tap does nothing.
            holder.followIcon.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onForumFollowClicked(params.getTapatalkForum(), holder.followIcon, params.getCardPosition(), 7);
                }
            });
        }
    }
}
