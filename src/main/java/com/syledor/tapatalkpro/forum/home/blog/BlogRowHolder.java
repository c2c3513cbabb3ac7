/*
 * Caches the views of one blog detail row so binding does not look them up again; it keeps a
 * reference to the BlogDetailAdapter that created it.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class BlogRowHolder {
	public RoundedImageView forumIcon;
	TextView floorNumber;
	TextView readMoreLink;
	ImageView shareIcon;
	TextView userName;
	public TtfTypeTextView title;
	LinearLayout userLayout;
	RoundedImageView userAvatar;
	public LinearLayout contentLayout;
	LinearLayout likeLayout;
	LinearLayout shareLayout;
	TextView likeText;
	public TtfTypeTextView replyTime;
	public TtfTypeTextView forumName;
	ImageView likeIcon;

    @SuppressWarnings("unused")
    final BlogDetailAdapter owner;

    /**
     * The adapter reference is fixed at construction and never reassigned.
     */
    BlogRowHolder(BlogDetailAdapter owner){
        this.owner = owner;
    }

}
