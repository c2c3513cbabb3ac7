/*
 * Displays a single private message and offers reply, forward and report. onCreate first shows
 * what the passed pm already holds, using its short content as the body. It then fetches the full
 * message through PrivateMessageActions.getMessage and redraws with the sender, recipient list,
 * formatted time and body. Reply and forward go through compose, which on newer API levels fetches
 * the quote before opening the editor. Menu item ids equal the editor's action codes, so the
 * selected id is passed on as the action.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageActions;
import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows one private message (get_message): sender, recipients, subject, time and body, with reply,
 * forward (quoted through get_quote_pm) and report. Extras: forumStatus, pm.
 */
public class PmViewActivity extends BaseActivity {
    private ForumStatus forumStatus;
    private PrivateMessage pm;
    private PrivateMessageActions actions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_view);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.PMAdapter_message);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        pm = (PrivateMessage) getIntent().getSerializableExtra("pm");
        actions = new PrivateMessageActions(this, forumStatus);
        // Shows the sender's display name when there is one, else the login name; the short
        // content stands in as the body until the full message loads.
        show(pm.getMsgFromDisplay() != null ? pm.getMsgFromDisplay() : pm.getMsgFrom(), pm.getMsgToString(),
                pm.getSentDateString(), pm.getShortContent());
        actions.getMessage(pm.getMsgId(), pm.getBoxId(), new EngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // The reply can arrive after the activity has started closing; nothing is drawn
                // then.
                if (isFinishing()) return;
                // A failed call or a reply that is not a map leaves the first display in place and
                // only shows the error.
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    Toast.makeText(PmViewActivity.this, response.getErrorMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap map = (HashMap) response.getResponse();
                ResponseMap m = new ResponseMap(map);
                // The reply map and pm go to decodeMessageFields first; the body shown below is
                // read back from pm.getTextBody().
                PrivateMessageActions.decodeMessageFields(map, pm);
                ArrayList<String> to = new ArrayList<String>();
                // msg_to is an array of maps; each adds its username, or an empty string, and the
                // names are joined with ", ".
                if (map.get("msg_to") instanceof Object[])
                    for (Object o : (Object[]) map.get("msg_to"))
                        to.add(new ResponseMap((HashMap) o).getString("username", ""));
                // A Date sent_date is formatted with both date and time; otherwise the time string
                // already on pm is kept.
                String time = map.get("sent_date") instanceof Date ? DateUtils.formatDateTime(PmViewActivity.this,
                        ((Date) map.get("sent_date")).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)
                        : pm.getSentDateString();
                show(m.getString("msg_from", pm.getMsgFrom()), android.text.TextUtils.join(", ", to), time, pm.getTextBody());
            }
        });
    }

    /**
     * The subject always comes from pm; a null body shows as empty text, any other body goes
     * through PostViewBuilder.toHtml and Html.fromHtml.
     */
    private void show(String from, String to, String time, String body) {
        ((TextView) findViewById(R.id.pm_view_from)).setText(from);
        ((TextView) findViewById(R.id.pm_view_to)).setText(to);
        ((TextView) findViewById(R.id.pm_view_subject)).setText(pm.getMsgSubject());
        ((TextView) findViewById(R.id.pm_view_time)).setText(time);
        ((TextView) findViewById(R.id.pm_view_body)).setText(body == null ? "" : Html.fromHtml(PostViewBuilder.toHtml(body)));
    }

    /** Opens CreatePmActivity for a reply (4) or forward (2), quoted by the forum when it can. */
    private void compose(final int action) {
        // Below API level 3 the editor opens at once with pm as it is, without calling
        // get_quote_pm.
        if (forumStatus.getApiLevel() < 3) {
            actions.startCreatePm(action, null, pm);
            return;
        }
        actions.getQuotePm(pm.getMsgId(), new EngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // If the quote fetch fails, the editor still opens with pm unchanged.
                if (response.isSuccess() && response.getResponse() instanceof HashMap)
                    PrivateMessageActions.decodeMessageFields((HashMap) response.getResponse(), pm);
                actions.startCreatePm(action, null, pm);
            }
        });
    }

    private void report() {
        final EditText reason = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.pm_report).setView(reason)
                .setPositiveButton(R.string.pm_report, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add(pm.getMsgId());
                        // The reason is sent as bytes after the message id; the confirmation toast
                        // shows as soon as the call is made, without waiting for a reply.
                        params.add(reason.getText().toString().getBytes());
                        actions.reportPm(params, null);
                        Toast.makeText(PmViewActivity.this, R.string.pm_reported, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reply and forward are offered only when the forum lets this user send messages; report
        // is always offered.
        if (forumStatus.isCanSendPm()) {
            menu.add(0, 4, 0, R.string.forumnavigateactivity_dlg_item_reply).setIcon(R.drawable.bubble_reply_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 2, 1, R.string.forumnavigateactivity_dlg_item_forward);
        }
        menu.add(0, 3, 2, R.string.pm_report);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Ids 4 and 2 are the reply and forward action codes and go to compose unchanged.
            case 4:
            case 2:
                compose(item.getItemId());
                return true;
            case 3:
                report();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
