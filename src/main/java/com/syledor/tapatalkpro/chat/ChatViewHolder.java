/*
 * Holds the views of one chat_list_item row so that they are looked up once.
 * ChatViewHelper.bindViews fills every field. Its bind methods then set text, images and
 * visibility through them. All fields are null until bindViews runs.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one chat_list_item row: the time header, the plain layout (avatar beside the text)
 * and the named layout (sender name, role badge, text or media), and the extra status lines.
 */
public final class ChatViewHolder {
    public TextView timeLabel;
    public View plainLayout;
    public ImageView plainAvatar;
    public TextView plainText;
    public View mediaIndicator;
    public View namedLayout;
    public ImageView namedAvatar;
    public TextView userNameText;
    public ImageView roleBadge;
    public TextView contentText;
    public View mediaLayout;
    public ImageView mediaImage;
    public View mediaProgress;
    public TextView mediaCaption;
    public TextView sideTimeView;
    public View extraView;
    public View extraStatusView;
}
