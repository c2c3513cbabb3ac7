/*
 * Caches the five views of a blog comment row so that a recycled row does not look them up again.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * Holds the views of one comment row in the blog detail list.
 */
final class BlogCommentHolder {
    RoundedImageView userIcon;
    TtfTypeTextView userName;
    TtfTypeTextView time;
    TextView content;
    TextView floor;
}
