/*
 * Callback that receives the forum engine's response to a forum-wide action.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * The forum's answer to an action on the whole forum (ForumCleanTask).
 */
public interface ForumActionCallback {
    void onActionResult(EngineResponse engineResponse);
}
