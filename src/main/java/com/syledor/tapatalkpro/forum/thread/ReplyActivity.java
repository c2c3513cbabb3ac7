/*
 * Activity that edits and posts a reply to one topic, reading the forum status, topic and forum
 * ids, title and optional quote data from the Intent that replyIntent builds. onCreate sets up the
 * editor and the emoji popup. When quote ids are present, it also asks the engine for the quote
 * text. onResponse handles both that answer and the reply_post answer, telling them apart by
 * method name. send turns emoji images back into codes, appends the signature and blocks double
 * sending with the sending flag. On success it broadcasts a quote-follow notice when a quoted user
 * id was given, then finishes with the new post id as its result.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiKeyboardPopup;
import com.syledor.tapatalkpro.util.SignatureUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.base.FinishOnUpActivity;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The reply editor of a thread: prefilled with the quoted posts (get_quote_post) when quote_post_id
 * is given, emoji from EmojiKeyboardPopup, the user's signature added; sends reply_post and returns
 * the new post's id. A reply quoting a user tells the thread (quote_auto_follow) to follow them.
 */
public class ReplyActivity extends FinishOnUpActivity implements EngineResponseListener {
    private ForumStatus forumStatus;
    private TtfTypeEditText editText;
    private EmojiKeyboardPopup emojiPopup;
    /**
     * Whether the emoji popup is open: the emoji button flips it, and onDestroy checks it to close
     * the popup.
     */
    private boolean emojiShown;
    /**
     * True while a reply_post call is in flight, so send ignores taps. onResponse clears it for
     * any reply answer, success or failure, so the user can send again.
     */
    private boolean sending;

    /** quotePostIds: the posts to quote, joined by "-" (or null); quoteUserId/Name: whom it quotes. */
    public static Intent replyIntent(ThreadData thread, String quotePostIds, String quoteUserId, String quoteUserName) {
        // Null quote arguments are stored as null extras, which getStringExtra later returns as
        // null.
        return new Intent(thread.getActivity(), ReplyActivity.class).putExtra("forumStatus", thread.forumStatus)
                .putExtra("topic_id", thread.topic.getId()).putExtra("forum_id", thread.forumId)
                .putExtra("topic_title", thread.topic.getTitle()).putExtra("quote_post_id", quotePostIds)
                .putExtra("quote_user_id", quoteUserId).putExtra("quote_user_name", quoteUserName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentWithUp, so the views are inflated with this
        // theme.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.reply_layout);
        getSupportActionBar().setTitle(R.string.reply_title);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("topic_title"));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        editText = (TtfTypeEditText) findViewById(R.id.reply_content);
        final ImageButton emojiButton = (ImageButton) findViewById(R.id.reply_emoji);
        emojiPopup = new EmojiKeyboardPopup(this, emojiButton, editText, findViewById(R.id.reply_root));
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument equals the value emojiShown takes right after, so each tap
                // alternates the popup state.
                emojiPopup.hideEmojiPopup(false, !emojiShown);
                emojiShown = !emojiShown;
            }
        });
        String quoteIds = getIntent().getStringExtra("quote_post_id");
        // Only a quote reply loads text first; a plain reply starts empty. The joined ids, for
        // example "12-15", go to the engine as a single argument.
        if (!StringUtil.isEmpty(quoteIds)) {
            new TapatalkEngine(this, forumStatus, this).call("get_quote_post", new ArrayList<Object>(Arrays.asList(quoteIds)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.reply_send, 0, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reply_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        // Trimmed after emoji conversion. An empty result, or a call already in flight, ends here
        // without a request.
        String text = toBBcode(editText.getText()).trim();
        if (text.length() == 0 || sending) {
            return;
        }
        // On forums that support emoji, BBcodeUtil rewrites the public smiley codes before
        // sending.
        if (forumStatus.isSupportEmoji()) {
            text = BBcodeUtil.parseAllForumPublicSmileToEmojiBBCode(text);
        }
        String signature = SignatureUtils.getSignature(this, forumStatus, true);
        // The signature is added only when the forum allows signatures and one is set. A blank
        // line separates it from the text.
        if (forumStatus.isSupportSignature(this) && !StringUtil.isEmpty(signature)) {
            text = text + "\n\n" + signature;
        }
        // Set before the call, so a second Send tap before the answer is dropped.
        sending = true;
        // Arguments in order: forum id, topic id, the subject "Re: " plus the topic title as
        // bytes, and the body as bytes.
        new TapatalkEngine(this, forumStatus, this).call("reply_post", new ArrayList<Object>(Arrays.asList(
                getIntent().getStringExtra("forum_id"), getIntent().getStringExtra("topic_id"),
                ("Re: " + getIntent().getStringExtra("topic_title")).getBytes(), text.getBytes())));
    }

    /** The text with its emoji pictures back as emoji codes ("emoji3.png" is [emoji3]). */
    static String toBBcode(Editable text) {
        // Works on a copy, so the editor's own text is left untouched.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
        // Each span's start and end are read from the builder just before it is replaced, so
        // positions shifted by earlier replacements are used.
        for (int i = spans.length - 1; i >= 0; i--) {
            // A span without a source becomes "[]". replace removes every ".png" in the source,
            // not only a trailing one.
            String source = spans[i].getSource() == null ? "" : spans[i].getSource().replace(".png", "");
            sb.replace(sb.getSpanStart(spans[i]), sb.getSpanEnd(spans[i]), "[" + source + "]");
        }
        return sb.toString();
    }

    @Override
    public void onResponse(EngineResponse response) {
        // Any answer that is not a HashMap is wrapped as null rather than cast.
        ResponseMap m = new ResponseMap(response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null);
        // Quote answers return before the sending flag is touched, so loading a quote never
        // changes whether Send works.
        if ("get_quote_post".equals(response.getMethod())) {
            if (response.isSuccess()) {
                // The trailing newline puts the caret on a fresh line below the quote. A failed
                // quote load leaves the editor empty without a message.
                editText.setText(m.getString("post_content", "") + "\n");
                editText.setSelection(editText.getText().length());
            }
            return;
        }
        sending = false;
        // Both a failed call and a server answer whose result is false are reported. result_text
        // is preferred; otherwise the engine's error message is shown.
        if (!response.isSuccess() || !m.getBoolean("result")) {
            Toast.makeText(this, m.getString("result_text", String.valueOf(response.getErrorMessage())), Toast.LENGTH_LONG).show();
            return;
        }
        String quoteUserId = getIntent().getStringExtra("quote_user_id");
        // Only a reply that carries a quoted user id broadcasts. ThreadData's QuoteFollowReceiver
        // picks it up to follow that user.
        if (quoteUserId != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("quote_auto_follow")
                    .putExtra("broadcast_userid", quoteUserId)
                    .putExtra("broadcast_username", getIntent().getStringExtra("quote_user_name")));
        }
        // post_id may be null. In that case ThreadData reloads from its current end without a
        // target post.
        setResult(RESULT_OK, new Intent().putExtra("post_id", m.getString("post_id", null)));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (emojiShown) {
            emojiPopup.hideEmojiPopup(true, false);
        }
        super.onDestroy();
    }
}
