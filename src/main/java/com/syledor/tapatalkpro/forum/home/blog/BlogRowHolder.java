package com.syledor.tapatalkpro.forum.home.blog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * Holds the views of one row in the blog detail list, tied to the adapter that created it.
 */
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

    private BlogRowHolder(BlogDetailAdapter owner){
        this.owner = owner;
    }

    /**
     * The byte argument is ignored. It only gives this package-visible overload a signature
     * distinct from the private constructor.
     */
    BlogRowHolder(BlogDetailAdapter owner, byte unused){
        this(owner);
    }

}
