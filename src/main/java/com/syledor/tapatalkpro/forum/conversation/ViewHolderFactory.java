/*
 * Returns a ready conversation row and reuses convertView when the list offers one. A reused row
 * keeps its ViewHolder tag and only has its content and attachment containers emptied, so callers
 * must add the new message's views afresh. A new row is inflated, each holder field is looked up
 * once, and the holder is stored as the row's tag.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * Makes conversation message rows: inflates a new row with its ViewHolder, or empties a recycled
 * row's content and attachment containers, which still hold the views of its previous message.
 */
final class ViewHolderFactory {

    View inflate(View convertView, Context context) {
        if (convertView != null) {
            // The cast relies on every row having been made by this method, which always sets a
            // ViewHolder tag; a view made elsewhere would fail here.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.content.removeAllViews();
            holder.attachmentContainer.removeAllViews();
            return convertView;
        }
        // With no parent given, the root's layout_ attributes in the XML are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.conversation_item, null);
        ViewHolder h = new ViewHolder();
        h.sendPmButton = v.findViewById(R.id.conv_item_send_pm);
        h.optionView = v.findViewById(R.id.conv_item_option);
        h.tapatalkBadge = v.findViewById(R.id.conv_item_tapatalk_badge);
        h.vipBadge = v.findViewById(R.id.conv_item_vip_badge);
        h.time = (android.widget.TextView) v.findViewById(R.id.conv_item_time);
        h.userName = (android.widget.TextView) v.findViewById(R.id.conv_item_username);
        h.floor = (android.widget.TextView) v.findViewById(R.id.conv_item_floor);
        h.title = (android.widget.TextView) v.findViewById(R.id.conv_item_title);
        h.avatar = (android.widget.ImageView) v.findViewById(R.id.conv_item_avatar);
        h.followIcon = (android.widget.ImageView) v.findViewById(R.id.conv_item_follow);
        h.content = (android.widget.LinearLayout) v.findViewById(R.id.conv_item_content);
        h.attachmentContainer = (android.widget.LinearLayout) v.findViewById(R.id.conv_item_attachments);
        v.setTag(h);
        return v;
    }
}
