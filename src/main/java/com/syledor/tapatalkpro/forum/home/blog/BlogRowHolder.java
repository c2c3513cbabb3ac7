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
	public RoundedImageView iconView;
	TextView authorView;
	TextView categoryView;
	ImageView commentIconView;
	TextView commentCountView;
	public TtfTypeTextView titleView;
	LinearLayout footerLayout;
	RoundedImageView avatarView;
	public LinearLayout contentLayout;
	LinearLayout actionLayout;
	LinearLayout extraLayout;
	TextView countView;
	public TtfTypeTextView replyView;
	public TtfTypeTextView dateView;
	ImageView likeIconView;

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
