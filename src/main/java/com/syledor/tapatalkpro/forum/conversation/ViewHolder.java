/*
 * Field bag that caches the looked-up views of a conversation row, so a recycled row skips
 * findViewById; ViewHolderFactory fills every field once when it inflates the row.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one conversation message row, kept as the row's tag.
 */
final class ViewHolder {
    View sendPmButton;
    View optionView;
    View tapatalkBadge;
    View vipBadge;
    TextView time;
    TextView userName;
    TextView floor;
    TextView title;
    ImageView avatar;
    ImageView followIcon;
    LinearLayout content;
    LinearLayout attachmentContainer;
}
