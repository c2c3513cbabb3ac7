/*
 * Turns a tap on a conversation message into a new conversation addressed to that message's
 * participant, opened in CreateOrReplyConversationActivity with the forum status attached.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;

/**
 * The "send message" button of a conversation message: starts a new conversation with the
 * message's author.
 */
public final class PmReplyAction {
    private final ConversationDetailFragment fragment;
    private final ForumStatus forumStatus;

    public PmReplyAction(ConversationDetailFragment fragment, ForumStatus forumStatus) {
        this.fragment = fragment;
        this.forumStatus = forumStatus;
    }

    public void reply(ConversationData data) {
        // With no participant there is no recipient, and a detached fragment has no activity to
        // build the intent from; either way nothing happens.
        if (data.getParticipant() == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), CreateOrReplyConversationActivity.class);
        // is_newConversation true opens the editor for a new conversation; conversationName
        // carries the recipient's user name.
        intent.putExtra("is_newConversation", true);
        intent.putExtra("conversationName", data.getParticipant().getUserName());
        intent.putExtra("forumStatus", forumStatus);
        // Started from the fragment, so any result is delivered to the fragment.
        fragment.startActivity(intent);
    }
}
