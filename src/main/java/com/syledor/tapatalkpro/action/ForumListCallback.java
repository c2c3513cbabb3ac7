/*
 * Callback for the forum list found by ForumSearchTask.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Receives the forums a ForumSearchTask found (an empty list when none or on failure).
 */
public interface ForumListCallback {
    void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
