package com.syledor.tapatalkpro.forum.conversation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;

/**
 * Hosts one conversation (ConversationDetailFragment) outside the forum screen; its extras
 * (forumStatus, conversation, conv_id, conv_index, forum, need_get_config, isFromPush) become the
 * fragment's arguments. Without a conversation (no conv_id) it shows the forum's conversation list.
 */
public class ConverSationActivity extends FinishOnUpActivity {
    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        if (savedInstanceState == null) {
            android.support.v4.app.Fragment fragment;
            if (getIntent().hasExtra("conv_id")) {
                fragment = new ConversationDetailFragment();
                fragment.setArguments(getIntent().getExtras());
            } else {
                getSupportActionBar().setTitle(R.string.tabs_more_conversations);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                fragment = ConversationFragment.newInstance(forumStatus);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    /** The status the conversation was loaded or logged in with. */
    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.processing));
        return dialog;
    }
}
