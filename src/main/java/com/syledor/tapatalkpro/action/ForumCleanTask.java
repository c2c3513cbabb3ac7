/*
 * Sends the forum's mark_all_as_read call through TapatalkEngine and hands the engine's response
 * to the callback.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Marks every topic of the forum read on the forum (XML-RPC mark_all_as_read without a subforum id).
 */
public class ForumCleanTask {
    private final ForumStatus forumStatus;
    private final Activity activity;

    public ForumCleanTask(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public void execute(ForumActionCallback callback) {
        // The callback's onActionResult serves as the engine callback through a method reference;
        // the empty list is the call's parameter list.
        new TapatalkEngine(callback::onActionResult, forumStatus, activity).call("mark_all_as_read", new ArrayList());
    }
}
