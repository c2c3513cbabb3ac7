/*
 * Opens the topic at a tapped reply. The reply's post id is written into the shared Topic object
 * first, and the last argument to openTopic is true only when that post id is non-empty.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.util.StringUtil;

final class ReplyClickListener implements View.OnClickListener {
    final TopicCardBuilder owner;

    final Topic topic;
    final TopicReplyInfoBean reply;

    ReplyClickListener(TopicCardBuilder owner, Topic topic, TopicReplyInfoBean reply) {
        this.owner = owner;
        this.topic = topic;
        this.reply = reply;
    }

    @Override
    public final void onClick(View v) {
        // This overwrites the post id on the same Topic the card is bound to, so anything else
        // that later opens this object also starts at the last tapped reply.
        topic.setPostId(reply.getPostId());
        TopicOpener.openTopic(owner.activity, topic, "account", !StringUtil.isEmpty(topic.getPostId()));
    }
}
