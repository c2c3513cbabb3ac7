/*
 * Shows a private message push only when ForumManager has its forum. The title is push_pm_title
 * filled with the author, the text is the subject, and the forum name goes to NotificationTool.
 * The tap starts PMContentActivity with no forum or message extras, and the mute action targets
 * the forum with type "pm".
 */
package com.syledor.tapatalkpro.push.notifications;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.push.PushTarget;

/**
 * A private message push (extras fid, did the message id, author, title the subject): the
 * notification opens the messages of all forums.
 */
public final class PmNotification {
    private final Context context;
    private final Intent intent;

    public PmNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void handle() {
        String fid = intent.getStringExtra("fid");
        TapatalkForum forum = ForumManager.getForumById(context, fid);
        // When no forum is stored, nothing is shown. The forum object is used only for its name;
        // the mute action takes fid from the extra.
        if (forum == null) {
            return;
        }
        Intent open = new Intent(context, PMContentActivity.class).putExtra("amplitudeType", "Push_PM")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new NotificationTool(context, "pm").show(intent.getStringExtra("author_avatar"),
                context.getString(R.string.push_pm_title, intent.getStringExtra("author")), intent.getStringExtra("title"),
                forum.getName(), new PushTarget(context, "pm" + fid + intent.getStringExtra("did"), open, fid, "pm"), intent);
    }
}
