/*
 * Holds the conversation fragment, the forum status and a flag that callers set while a reply is
 * pending. When a message is selected it redraws every row of the fragment's adapter, so highlight
 * state kept elsewhere is repainted.
 */
package com.syledor.tapatalkpro.ui;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;

/**
 * Reacts to taps on the messages of an open conversation: the tapped message's highlight (show
 * mode) is redrawn. Remembers whether a reply from the full editor is being loaded.
 */
public final class ConversationController {
    private final ConversationDetailFragment fragment;
    private final ForumStatus forumStatus;
    private boolean replyPending;

    public ConversationController(ConversationDetailFragment fragment, ForumStatus forumStatus) {
        this.fragment = fragment;
        this.forumStatus = forumStatus;
    }

    public void setReplyPending(boolean replyPending) {
        this.replyPending = replyPending;
    }

    public void onItemSelected(ConversationData data, ConversationDetailFragment fragment) {
        // The whole list is redrawn because the adapter is not told which row changed; the
        // fragment passed in is used, not the field, and nothing happens before it has an adapter.
        if (fragment.getAdapter() != null) fragment.getAdapter().notifyDataSetChanged();
    }
}
