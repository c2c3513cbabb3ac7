package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The quick-reply bar under a conversation: a text field, a send button (the listener's
 * onSendReply sends the text) with a progress spinner in its place while sending, and a button
 * that opens the full editor (onOpenFullEditor).
 */
public class ConversationDetailReplyView extends LinearLayout {
    private final EditText editContent;
    private final ImageView ivReply;
    private final ImageView ivFullEditor;
    private final ProgressBar progressBar;
    private QuickReplyListener listener;

    public ConversationDetailReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivFullEditor = new ImageView(context);
        ivFullEditor.setImageResource(R.drawable.bubble_edit_dark);
        ivFullEditor.setContentDescription(context.getString(R.string.conversation_full_editor));
        editContent = new EditText(context);
        editContent.setHint(R.string.conversation_reply_hint);
        ivReply = new ImageView(context);
        ivReply.setImageResource(R.drawable.bubble_reply_dark);
        ivReply.setContentDescription(context.getString(R.string.forumnavigateactivity_dlg_item_reply));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(ivFullEditor);
        addView(editContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(ivReply);
        addView(progressBar);
        ivReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSendReply();
            }
        });
        ivFullEditor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOpenFullEditor();
            }
        });
    }

    public void setOnConversationDetailReplyListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    public Editable getEditText() {
        return editContent.getText();
    }

    public EditText getEditContent() {
        return editContent;
    }

    public ImageView getIvReply() {
        return ivReply;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
