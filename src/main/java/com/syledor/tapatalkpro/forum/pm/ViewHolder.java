/*
 * Caches a row's child views, stored as the row's tag, so PrivateMessageAdapter.getView can rebind
 * a recycled row without repeating findViewById lookups.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class ViewHolder {
    RoundedImageView avatar;
    TextView usernameView;
    TextView timeView;
    TextView titleView;
    TextView contentView;
    ImageView unreadIcon;

    ViewHolder(PrivateMessageAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    final PrivateMessageAdapter adapter;
}
