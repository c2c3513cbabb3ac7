/*
 * Fills a chat_list_item row for one message. createViewHolder gives an empty holder, and the
 * static bindViews must then look up its views before any bind method is called. Each bind method
 * changes only the views it names. A reused row therefore keeps the visibility that an earlier
 * message gave to the other views unless the caller resets them. The choice of bind method follows
 * ChatMessage's type: 0 plain text, 2 plain media, 3 media under the name, 6 notice.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.ImageLoader;

/**
 * Binds chat messages of one room (thread) to chat_list_item rows for a list adapter.
 */
public final class ChatViewHelper {

    /**
     * None of the three arguments is kept.
     */
    public ChatViewHelper(Context context, BThread thread, BaseAdapter adapter) {
    }

    public ChatViewHolder createViewHolder() {
        // The fields stay null until bindViews fills them.
        return new ChatViewHolder();
    }

    public static void bindViews(ChatViewHolder holder, View view) {
        // findViewById returns null for an id missing from the row's layout, and the bind methods
        // would then fail when they use that field.
        holder.timeLabel = (TextView) view.findViewById(R.id.chat_time_label);
        holder.plainLayout = view.findViewById(R.id.chat_plain_layout);
        holder.plainAvatar = (ImageView) view.findViewById(R.id.chat_plain_avatar);
        holder.plainText = (TextView) view.findViewById(R.id.chat_plain_text);
        holder.mediaIndicator = view.findViewById(R.id.chat_media_indicator);
        holder.namedLayout = view.findViewById(R.id.chat_named_layout);
        holder.namedAvatar = (ImageView) view.findViewById(R.id.chat_named_avatar);
        holder.userNameText = (TextView) view.findViewById(R.id.chat_user_name);
        holder.roleBadge = (ImageView) view.findViewById(R.id.chat_role_badge);
        holder.contentText = (TextView) view.findViewById(R.id.chat_content_text);
        holder.mediaLayout = view.findViewById(R.id.chat_media_layout);
        holder.mediaImage = (ImageView) view.findViewById(R.id.chat_media_image);
        holder.mediaProgress = view.findViewById(R.id.chat_media_progress);
        holder.mediaCaption = (TextView) view.findViewById(R.id.chat_media_caption);
        holder.sideTimeView = (TextView) view.findViewById(R.id.chat_side_time);
        holder.extraView = view.findViewById(R.id.chat_extra);
        holder.extraStatusView = view.findViewById(R.id.chat_extra_status);
    }

    /** A text message in the plain layout. */
    public void bindTextMessage(ChatViewHolder holder, ChatMessage message) {
        // Made visible explicitly, since a reused row may have hidden it.
        holder.plainText.setVisibility(View.VISIBLE);
        holder.plainText.setText(message.getContent());
    }

    /** A media message in the plain layout: the media mark and the media's address. */
    public void bindMediaMessage(ChatViewHolder holder, ChatMessage message) {
        // Shows the media mark next to the text; the text line holds the media's address, not a
        // picture.
        holder.mediaIndicator.setVisibility(View.VISIBLE);
        holder.plainText.setVisibility(View.VISIBLE);
        holder.plainText.setText(message.getContent());
    }

    /** A media message under the sender's name: the picture instead of text. */
    public void bindNamedMediaMessage(ChatViewHolder holder, ChatMessage message) {
        // Hides the text, spinner and caption before showing the image, so only the picture
        // remains in the named layout.
        holder.contentText.setVisibility(View.GONE);
        holder.mediaLayout.setVisibility(View.VISIBLE);
        holder.mediaImage.setVisibility(View.VISIBLE);
        holder.mediaProgress.setVisibility(View.GONE);
        holder.mediaCaption.setVisibility(View.GONE);
        // The message content is passed as the image address, and the image is loaded into
        // mediaImage.
        ImageLoader.displayImage(message.getContent(), holder.mediaImage, 0);
    }

    /** A notice: only its text, in the side line. */
    public void bindNoticeMessage(ChatViewHolder holder, ChatMessage message) {
        // Both message layouts are hidden, leaving only the side line, which holds the notice text
        // rather than a time.
        holder.plainLayout.setVisibility(View.GONE);
        holder.namedLayout.setVisibility(View.GONE);
        holder.sideTimeView.setVisibility(View.VISIBLE);
        holder.sideTimeView.setText(message.getContent());
    }
}
