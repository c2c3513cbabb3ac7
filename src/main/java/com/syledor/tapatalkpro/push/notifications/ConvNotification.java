/*
 * Shows a conversation push only for a forum that ForumManager has stored. The title is
 * push_conv_title filled with the author and the text is the subject. The tap opens
 * ConverSationActivity with the conversation id, the forum and need_get_config set, and the
 * notification offers muting that forum's conversation pushes.
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.push.PushTarget;

/**
 * A conversation push (extras fid, did the conversation id, author, title the subject): the
 * notification opens the conversation, loading the forum first.
 */
public final class ConvNotification {
    private final Context context;
    private final Intent intent;

    public ConvNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void handle() {
        String fid = intent.getStringExtra("fid");
        String convId = intent.getStringExtra("did");
        TapatalkForum forum = ForumManager.getForumById(context, fid);
        // When no forum is stored here, the push ends silently and nothing is shown.
        if (forum == null) {
            return;
        }
        Intent open = new Intent(context, ConverSationActivity.class).putExtra("conv_id", convId)
                .putExtra("forum", forum).putExtra("need_get_config", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key is "conv" + fid + convId, for example "conv742", and "conv" is also the mute
        // type.
        new NotificationTool(context, "conv").show(intent.getStringExtra("author_avatar"),
                context.getString(R.string.push_conv_title, intent.getStringExtra("author")), intent.getStringExtra("title"),
                forum.getName(), new PushTarget(context, "conv" + fid + convId, open, fid, "conv"), intent);
    }
}
