/*
 * An empty listener class: extending it lets a caller override only onResponse while keeping the
 * listener's waiting and cancel defaults.
 */
package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * A listener to extend inline: it ignores the answer unless onResponse is overridden.
 */
public class EngineCallback implements EngineResponseListener {
    @Override
    public void onResponse(EngineResponse engineResponse) {
    }
}
