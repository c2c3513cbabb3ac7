/*
 * Callback for ForumSettingsApi.loadPushSettings; it gets null when the answer held no data.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PushSettings;

/**
 * Receives one forum's push switches from ForumSettingsApi; null when they could not be loaded.
 */
public interface SettingsCallback {
    void onSettingsLoaded(PushSettings settings);
}
