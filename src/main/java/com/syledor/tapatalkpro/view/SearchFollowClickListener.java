/*
 * Forwards a tap on a search card's follow icon to the search screen's ItemActionListener. It
 * passes the card's forum, the icon view, the card position and a fixed 7. When no listener was
 * supplied, the tap is ignored.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.directory.search.ItemActionListener;

final class SearchFollowClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final ItemActionListener searchCallback;

    final TopicParameterList params;
    final TopicCardHolder cardHolder;

    SearchFollowClickListener(TopicCardBuilder owner, ItemActionListener searchCallback, TopicParameterList params, TopicCardHolder cardHolder) {
        this.owner = owner;
        this.searchCallback = searchCallback;
        this.params = params;
        this.cardHolder = cardHolder;
    }

    @Override
    public final void onClick(View v) {
        // The icon view itself is handed over rather than the holder.
        if (searchCallback != null)
            searchCallback.onForumFollowClicked(params.getTapatalkForum(), cardHolder.feedFollowIcon, params.getCardPosition(), 7);
    }
}
