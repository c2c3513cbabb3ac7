package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Older form of EngineResponseListener2: an answer, and whether the receiver has given up on it.
 */
public interface EngineResponseListener {
    boolean isCanceled();

    void onEngineResponse(EngineResponse engineResponse);
}
