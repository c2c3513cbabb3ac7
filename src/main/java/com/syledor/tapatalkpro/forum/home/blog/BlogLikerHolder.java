/*
 * Caches the views of a liker row: its text, its avatar, and the dividers above and below it.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.view.View;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * Holds the views of one liker row in the blog detail list.
 */
final class BlogLikerHolder {
    TextView likeText;
    RoundedImageView avatar;
    View topDivider;
    View bottomDivider;
}
