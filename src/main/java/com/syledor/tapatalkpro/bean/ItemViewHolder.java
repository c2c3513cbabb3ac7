/*
 * Groups the views of one list row: count, icon, avatar, title, time, styled content text and the
 * row's root view.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class ItemViewHolder {
	TextView countView;
	ImageView iconView;
	RoundedImageView avatarView;
	TextView titleView;
	TextView timeView;
	TtfTypeTextView contentView;
	View  rootView;
}
