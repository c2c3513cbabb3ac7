/*
 * The defaults ignore waiting, report not waiting, and never cancel. So a listener that overrides
 * only onResponse always gets its answer.
 */
package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Receives the answer of a TapatalkEngine call. The engine sets waiting while a call is out and
 * drops the answer of a listener that is cancelled by then.
 */
public interface EngineResponseListener {
    void onResponse(EngineResponse engineResponse);

    default void setWaiting(boolean waiting) {
    }

    default boolean isWaiting() {
        return false;
    }

    default boolean isCancelled() {
        return false;
    }
}
