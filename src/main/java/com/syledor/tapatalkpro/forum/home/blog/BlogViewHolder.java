/*
 * Caches the views of one blog list card so binding does not look them up again; it keeps a
 * reference to the BlogListAdapter that created it.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class BlogViewHolder {
	public NewTitleTextView titleView;
	ImageView contentImageView;
	TextView commentNumberView;
	TextView likeNumberView;
	ImageView moreView;
	public TtfTypeTextView timeView;
    public ImageView avatarView;
    public ShortContentView contentView;
    TextView usernameView;
    public CardView cardView;
    final BlogListAdapter owner;

    /**
     * The owning adapter is final and set only here.
     */
    public BlogViewHolder(BlogListAdapter owner){
        this.owner = owner;
    }
}
