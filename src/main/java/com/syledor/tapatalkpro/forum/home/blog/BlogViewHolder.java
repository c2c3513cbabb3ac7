package com.syledor.tapatalkpro.forum.home.blog;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * Holds the views of one card in the blog list. The owning adapter is fixed at construction.
 */
public final class BlogViewHolder {
	public NewTitleTextView titleView;
	ImageView iconView;
	TextView replyCountView;
	TextView likesView;
	ImageView likeIconView;
	public TtfTypeTextView dateView;
    public ImageView avatarView;
    public ShortContentView contentView;
    TextView viewsView;
    public CardView cardView;
    final BlogListAdapter owner;

    public BlogViewHolder(BlogListAdapter owner){
        this.owner = owner;
    }
}
