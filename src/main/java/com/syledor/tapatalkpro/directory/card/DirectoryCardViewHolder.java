/*
 * Looks up the views of one blog card once, at construction, so DirectoryCardBinder.bindBlogCard
 * can fill them on each bind without repeated findViewById calls. The view fields are
 * package-private for that binder, and the binder that created the holder is kept with it.
 */
package com.syledor.tapatalkpro.directory.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * A blog card of the directory search, on the discussion card layout.
 */
public class DirectoryCardViewHolder extends RecyclerView.ViewHolder {
    final DirectoryCardBinder binder;
    final View cardView;
    final ImageView forumIcon;
    final TextView forumName;
    final ImageView photo;
    final TextView title;
    final TextView content;
    final TextView time;
    /**
     * bindBlogCard always shows or hides this dot together with followIcon.
     */
    final View followPoint;
    /**
     * Its image switches between followed and not followed, and its click goes to the card's
     * listener.
     */
    final ImageView followIcon;

    public DirectoryCardViewHolder(DirectoryCardBinder binder, View view) {
        super(view);
        this.binder = binder;
        cardView = view.findViewById(R.id.cardview_layout);
        forumIcon = (ImageView) view.findViewById(R.id.forum_or_user_icon);
        forumName = (TextView) view.findViewById(R.id.forum_or_user_name);
        photo = (ImageView) view.findViewById(R.id.photo);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        time = (TextView) view.findViewById(R.id.time);
        followPoint = view.findViewById(R.id.feedcard_followpoint);
        followIcon = (ImageView) view.findViewById(R.id.feedcard_followicon);
    }
}
