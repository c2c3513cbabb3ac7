/*
 * Caches the child views of one forum row in the directory search list, looking each up once by id
 * when the holder is built so binding code can set them without repeated searches. The fields stay
 * package-private for DirectorySearchAdapter, which creates the holder and fills it.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ForumViewHolder extends RecyclerView.ViewHolder {


    public ForumViewHolder(DirectorySearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // This field hides the public itemView inherited from RecyclerView.ViewHolder; both point
        // at the same row view.
        itemView = view;
        nameText = (TextView) view.findViewById(R.id.searchlist_forumitem_name);
        iconImage = (RoundedImageView) view.findViewById(R.id.searchlist_forumitem_forumicon);
        descText = (TextView) view.findViewById(R.id.searchlist_forumitem_des);
        recommendIcon = (ImageView) view.findViewById(R.id.recommend_icon);
        followIcon = (ImageView) view.findViewById(R.id.searchlist_forumitem_followicon);
        followArea = (RelativeLayout) view.findViewById(R.id.searchlist_forumitem_followarea);
        viewCountText = (TextView) view.findViewById(R.id.searchlist_forumitem_viewnumber);
        // The three type icons are kept as plain View, so only View calls such as visibility
        // changes apply to them without a cast.
        forumIconView = view.findViewById(R.id.forum__icon);
        blogIconView = view.findViewById(R.id.blog_icon);
        chatroomIconView = view.findViewById(R.id.chatroom_icon);
    }

    TextView nameText;
    TextView descText;
    ImageView recommendIcon;
    TextView viewCountText;
    View forumIconView;
    View blogIconView;
    View chatroomIconView;
    ImageView followIcon;
    RelativeLayout followArea;
    View itemView;
    RoundedImageView iconImage;
    final DirectorySearchAdapter adapter;
}
