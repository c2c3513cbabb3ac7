/*
 * Composes and sends a forum private message. onCreate reads the forum, the action and any source
 * message from the intent, then prefills recipients, subject and body and sets up recipient
 * completion and the emoji popup. Names from the local cache and from UserSearchLoader, which
 * reports back through onUsersLoaded, all go into one adapter without repeats. The send item of
 * MessageComposeActivity calls send, which appends the signature, joins the recipients with
 * recipients() and hands everything to PrivateMessageActions.createMessage. Its callback closes
 * the activity on success or shows the error.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forumpm.OnUserSearchListener;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageActions;
import com.syledor.tapatalkpro.action.forumpm.UserSearchLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AutoCompleteDbHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.EmojiKeyboardPopup;
import com.syledor.tapatalkpro.util.SignatureUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Writes a private message. Extras: forumStatus; action 6 new, 4 reply (quoted), 2 forward; pm the
 * message replied to or forwarded; pmto, userBean or tag_intent_javabean_profilecheckfollowbean the
 * recipient; content a prefilled body; data_from where the screen was opened from. Recipients are
 * comma separated with completion from the local user cache and search_user; a send that the
 * forum accepts returns RESULT_OK.
 */
public class CreatePmActivity extends MessageComposeActivity implements OnUserSearchListener {
    private ForumStatus forumStatus;
    private PrivateMessage pm;
    /**
     * Action code from the intent, 6 (new) when absent; it picks the title and the subject prefix,
     * and decides whether pm is passed to createMessage.
     */
    private int action;
    private String dataFrom;
    private MultiAutoCompleteTextView toView;
    private EditText subjectView;
    private TtfTypeEditText contentView;
    /**
     * Suggestions for the recipient field; names enter only through addName, which keeps out empty
     * and repeated names.
     */
    private ArrayAdapter<String> names;
    private UserSearchLoader userSearch;
    private EmojiKeyboardPopup emojiPopup;
    /**
     * Whether the emoji popup was last opened; every button click flips it.
     */
    private boolean emojiShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is set, so it comes before any view is
        // inflated.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentWithUp(R.layout.create_pm);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        pm = (PrivateMessage) getIntent().getSerializableExtra("pm");
        action = getIntent().getIntExtra("action", 6);
        dataFrom = getIntent().getStringExtra("data_from");
        toView = (MultiAutoCompleteTextView) findViewById(R.id.pm_to);
        subjectView = (EditText) findViewById(R.id.pm_subject);
        contentView = (TtfTypeEditText) findViewById(R.id.pm_content);
        getSupportActionBar().setTitle(action == 4 ? R.string.forumnavigateactivity_dlg_item_reply
                : action == 2 ? R.string.forumnavigateactivity_dlg_item_forward : R.string.forumnavigateactivity_menu_new_pm);

        names = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        // Seeds the suggestions with up to 50 users cached for this forum, so completion works
        // before any search runs.
        for (UserBean user : AutoCompleteDbHelper.getInstance(this).getUsersByForumWithLimit(forumStatus.getForumId(), 50))
            addName(user.getForumUsername());
        toView.setAdapter(names);
        // Commas separate recipients, so completion replaces only the name after the last comma.
        toView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        userSearch = new UserSearchLoader(forumStatus, this, this);
        toView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Takes the text after the last comma as the name being typed: for "alice, bo" the
                // token is "bo"; with no comma, lastIndexOf gives -1 and the whole text is used.
                String token = text.substring(text.lastIndexOf(',') + 1).trim();
                // Searches start only at two characters and only while the field has focus, so
                // text set while it is unfocused starts no search.
                if (token.length() >= 2 && toView.hasFocus()) {
                    // Cached names that start with the token (the trailing % makes it a prefix
                    // match, at most 20) are added at once; userSearch.search also asks the forum,
                    // and those results arrive in onUsersLoaded.
                    for (UserBean user : AutoCompleteDbHelper.getInstance(CreatePmActivity.this)
                            .searchUsers(forumStatus.getForumId(), token + "%", 20))
                        addName(user.getForumUsername());
                    userSearch.search(token);
                }
            }
        });

        String to = getIntent().getStringExtra("pmto");
        UserBean userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        ProfilesCheckFollowBean followBean = (ProfilesCheckFollowBean) getIntent()
                .getSerializableExtra("tag_intent_javabean_profilecheckfollowbean");
        // Order of precedence for the recipient: the pmto extra, then userBean, then the follow
        // bean's username.
        if (to == null && userBean != null) to = userBean.getForumUsername();
        if (to == null && followBean != null) to = followBean.getUsername();
        if (pm != null) {
            // A reply always goes to the sender of pm and overrides any recipient from the extras.
            if (action == 4) {
                to = pm.getMsgFrom();
                subjectView.setText("Re: " + pm.getMsgSubject());
            } else if (action == 2) {
                subjectView.setText("Fwd: " + pm.getMsgSubject());
            }
            // For a reply or forward, the body of pm plus a newline is the starting content.
            if (pm.getTextBody() != null) contentView.setText(pm.getTextBody() + "\n");
        }
        // A content extra replaces any body taken from pm.
        if (getIntent().hasExtra("content")) contentView.setText(getIntent().getStringExtra("content"));
        // The trailing ", " closes the name as a token, so the next typed text counts as a new
        // recipient.
        if (to != null) toView.setText(to + ", ");

        final ImageButton emojiButton = (ImageButton) findViewById(R.id.pm_emoji);
        emojiButton.setImageResource(R.drawable.chat_emoji_smile);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first click and reused afterwards.
                if (emojiPopup == null)
                    emojiPopup = new EmojiKeyboardPopup(CreatePmActivity.this, emojiButton, contentView,
                            findViewById(R.id.pm_root));
                if (emojiShown) emojiPopup.dismissEmojiPopup(true);
                else emojiPopup.hideEmojiPopup(false, true);
                emojiShown = !emojiShown;
            }
        });
    }

    private void addName(String name) {
        // Skips empty names and names already in the adapter; getPosition searches the list
        // linearly.
        if (!StringUtil.isEmpty(name) && names.getPosition(name) < 0) names.add(name);
    }

    @Override
    public void onUsersLoaded(List<UserBean> users, String sourceText) {
        // Receives the forum's search results; a null list adds nothing.
        if (users != null)
            for (UserBean user : users) addName(user.getForumUsername());
    }

    /** The recipients as create_message takes them: trimmed names joined by ';'. */
    private String recipients() {
        StringBuilder sb = new StringBuilder();
        // Splits on commas or semicolons and drops blank pieces: "alice, bob, " becomes
        // "alice;bob", and a field that holds only separators gives an empty string.
        for (String name : toView.getText().toString().split("[,;]"))
            if (name.trim().length() > 0) sb.append(sb.length() == 0 ? "" : ";").append(name.trim());
        return sb.toString();
    }

    @Override
    protected void send() {
        String content = contentView.getText().toString();
        String signature = SignatureUtils.getSignature(this, forumStatus);
        // The signature is added only to non-blank content, and only when the forum supports
        // signatures and a signature is set.
        if (content.trim().length() > 0 && forumStatus.isSupportSignature(this) && !StringUtil.isEmpty(signature))
            content = content + "\n\n" + signature;
        if (dataFrom != null)
            TapatalkTracker.trackEventWithProperty("create_pm", "data_from", dataFrom, TapatalkTracker.TrackerType.ALL);
        // pm is passed only for reply and forward; a new message (6) passes null.
        new PrivateMessageActions(this, forumStatus).createMessage(content, subjectView.getText().toString(),
                recipients(), action, action == 6 ? null : pm, new EngineCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        // Dismisses and discards the managed dialog with id 0 before the outcome
                        // is handled.
                        removeDialog(0);
                        ResponseMap map = new ResponseMap(response.getResponse() instanceof HashMap
                                ? (HashMap) response.getResponse() : null);
                        // Success needs a successful call and a result field that is not false; a
                        // missing result field counts as sent.
                        if (response.isSuccess() && map.getBoolean("result", true)) {
                            Toast.makeText(CreatePmActivity.this, R.string.pm_sent, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A failed call shows the engine's error message; a rejection by the
                            // forum shows result_text, or an empty string when that is absent.
                            Toast.makeText(CreatePmActivity.this, response.isSuccess()
                                    ? map.getString("result_text", "") : response.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the same progress dialog with the processing text.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.processing));
        return dialog;
    }
}
