package com.syledor.tapatalkpro.forum.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forumpm.ConversationManager;
import com.syledor.tapatalkpro.action.forumpm.ReplyCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.search.SearchFollowUserActivity;
import com.syledor.tapatalkpro.forum.pm.MessageComposeActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.SignatureUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The full conversation editor. With is_reply it replies to conv (conv_id, count replies so far,
 * quickqeply_text the quick-reply draft) through reply_conversation; with is_newConversation it
 * starts one (new_conversation) with the recipients from userBean or conversationName, and more
 * picked with SearchFollowUserActivity. A sent message returns RESULT_OK.
 */
public class CreateOrReplyConversationActivity extends MessageComposeActivity {
    private ForumStatus forumStatus;
    private boolean isReply;
    private String convId;
    private EditText toView;
    private EditText subjectView;
    private EditText contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.create_conversation);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        isReply = getIntent().getBooleanExtra("is_reply", false) && !getIntent().getBooleanExtra("is_newConversation", false);
        convId = getIntent().getStringExtra("conv_id");
        toView = (EditText) findViewById(R.id.conv_to);
        subjectView = (EditText) findViewById(R.id.conv_subject);
        contentView = (EditText) findViewById(R.id.conv_content);
        if (isReply) {
            Conversation conv = (Conversation) getIntent().getSerializableExtra("conv");
            getSupportActionBar().setTitle(conv == null ? "" : conv.getConvTitle());
            getSupportActionBar().setSubtitle(getString(R.string.conversation_replies, getIntent().getIntExtra("count", 0)));
            toView.setVisibility(View.GONE);
            subjectView.setVisibility(View.GONE);
            if (getIntent().hasExtra("quickqeply_text")) contentView.setText(getIntent().getStringExtra("quickqeply_text"));
        } else {
            getSupportActionBar().setTitle(R.string.conversation_new);
            UserBean userBean = (UserBean) getIntent().getSerializableExtra("userBean");
            String to = userBean != null ? userBean.getForumUsername() : getIntent().getStringExtra("conversationName");
            if (to != null) toView.setText(to);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (!isReply) menu.add(0, 2, 0, R.string.search_user_hint);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 2) return super.onOptionsItemSelected(item);
        startActivityForResult(new Intent(this, SearchFollowUserActivity.class).putExtra("forumStatus", forumStatus), 2);
        return true;
    }

    /** A picked user joins the recipients. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String to = toView.getText().toString().trim();
            String name = ((UserBean) data.getSerializableExtra("userBean")).getForumUsername();
            toView.setText(to.isEmpty() ? name : to + ", " + name);
        }
    }

    @Override
    protected void send() {
        String content = contentView.getText().toString();
        if (content.trim().length() == 0) {
            Toast.makeText(this, R.string.createpmactivity_message_content_not_be_empty, Toast.LENGTH_LONG).show();
            return;
        }
        String signature = SignatureUtils.getSignature(this, forumStatus, true);
        if (forumStatus.isSupportSignature(this) && !StringUtil.isEmpty(signature))
            content = content + "\n\n" + signature + "\n\n";
        if (getIntent().hasExtra("data_from"))
            TapatalkTracker.trackEventWithProperty("create_conversation", "data_from",
                    getIntent().getStringExtra("data_from"), TapatalkTracker.TrackerType.ALL);
        if (isReply) {
            new ConversationManager(forumStatus, this).replyConversation(convId, content.getBytes(), new ReplyCallback() {
                @Override
                public void onReplied(HashMap response) {
                    done(true, new ResponseMap(response));
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(CreateOrReplyConversationActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        ArrayList<Object> names = new ArrayList<Object>();
        for (String name : toView.getText().toString().split("[,;]"))
            if (name.trim().length() > 0) names.add(name.trim().getBytes());
        if (names.isEmpty()) {
            Toast.makeText(this, R.string.createpmactivity_recipient_not_be_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (subjectView.getText().toString().trim().length() == 0) {
            Toast.makeText(this, R.string.createpmactivity_message_subject_not_be_empty, Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(names.toArray());
        params.add(subjectView.getText().toString().getBytes());
        params.add(content.getBytes());
        new TapatalkEngine(new EngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                done(response.isSuccess(), new ResponseMap(response.getResponse() instanceof HashMap
                        ? (HashMap) response.getResponse() : null));
            }
        }, forumStatus, this).call("new_conversation", params);
    }

    private void done(boolean answered, ResponseMap result) {
        if (answered && result.getBoolean("result", false)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, result.getString("result_text", ""), Toast.LENGTH_LONG).show();
        }
    }
}
