/*
 * Shows a chat room screen whose content is a single padded line of text. The room's name becomes
 * the title. The line explains that the forum is unavailable only when from_abnormal_forum is true
 * and a forum extra was passed. In every other case the line says there are no messages.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.base.BaseActivity;

/**
 * A chat room (extra bthread) of a forum (tapatalkforum). The chat service is not served, so the
 * room shows no messages; opened for a forum that could not be opened (from_abnormal_forum), it
 * says so.
 */
public class ChatRoomChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read as Serializable and cast, so they must be a BThread and a
        // TapatalkForum; a missing extra gives null.
        BThread thread = (BThread) getIntent().getSerializableExtra("bthread");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        // A missing thread leaves an empty title rather than failing.
        setTitle(thread == null ? "" : thread.getName());
        TextView text = new TextView(this);
        int pad = getResources().getDimensionPixelSize(R.dimen.home_padding);
        text.setPadding(pad, pad, pad, pad);
        // Both conditions are needed, because the message is formatted with forum.getName() and a
        // null forum would fail.
        text.setText(getIntent().getBooleanExtra("from_abnormal_forum", false) && forum != null
                ? getString(R.string.chat_forum_unavailable, forum.getName()) : getString(R.string.chat_no_messages));
        setContentView(text);
    }
}
