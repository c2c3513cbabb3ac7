/*
 * Holds the views of one topic card for a RecyclerView. The fields are package-private and stay
 * empty until the constructor hands the view and this holder to TopicCardBuilder. The builder
 * fills them in three passes: the card's main views, then the status icons, then the follow views.
 * Builder and holder must agree on which fields each pass sets, or a field is left null.
 */
package com.syledor.tapatalkpro.view;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of a topic card (discussioncard_layout), found and themed by its TopicCardBuilder.
 */
public class TopicCardHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    RelativeLayout forumOrUserInfoLayout, cardStatusLayout, statusIconLayout, recommendTagHeadLayout;
    RoundedImageView forumOrUserIcon;
    TextView forumOrUserName, time, subforumName, replyNumber, viewNumber, cardTagName;
    ImageView photo, subforumPoint, replyPoint, viewPoint, point, statusTagIcon, moreActionIcon, markReadIcon, cardTagIcon,
            recommendTagMoreActionIcon, redirectIcon, lockIcon, waitIcon, stickIcon, annIcon, feedFollowPoint, feedFollowIcon;
    NewTitleTextView title;
    ShortContentView content;
    View unreadTag, bottomDivider;
    LinearLayout replyLayout;

    public TopicCardHolder(TopicCardBuilder builder, View view) {
        super(view);
        builder.initCardViews(view, this);
        builder.initStatusIcons(view, this);
        builder.initFollowViews(view, this);
    }
}
