/*
 * Caches the views of one user row in the user search list for SearchUserAdapter. On each bind the
 * adapter sets the avatar, names, badges, description and check mark, and attaches the click
 * listener to the container.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class UserViewHolder extends RecyclerView.ViewHolder {

    final SearchUserAdapter adapter;

    public UserViewHolder(SearchUserAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        container = view.findViewById(R.id.participates);
        avatarImage = (RoundedImageView) view.findViewById(R.id.avater_bg);
        usernameText = (TextView) view.findViewById(R.id.participatesUser);
        vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
        ttIcon = (ImageView) view.findViewById(R.id.tt_icon);
        descriptionText = (TextView) view.findViewById(R.id.description);
        dividerView = view.findViewById(R.id.participates_diver);
        // INVISIBLE keeps the divider's space in the layout but hides it; SearchUserAdapter's bind
        // never changes it.
        dividerView.setVisibility(View.INVISIBLE);
        selectIcon = (ImageView) view.findViewById(R.id.select);
    }

    View container;
    RoundedImageView avatarImage;
    TextView usernameText;
    ImageView vipIcon;
    ImageView ttIcon;
    TextView descriptionText;
    View dividerView;
    ImageView selectIcon;
}
