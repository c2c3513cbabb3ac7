/*
 * Pairs an Activity with a ForumStatus; setForumStatus replaces the status, and the class itself
 * never reads either field.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

public final class ForumStatusHolder
{

    private Activity activity;
    private ForumStatus forumStatus;

    public ForumStatusHolder(Activity act, ForumStatus status)
    {
        this.activity = act;
        this.forumStatus = status;
    }

    public void setForumStatus(ForumStatus status)
    {
        this.forumStatus = status;
    }
}
