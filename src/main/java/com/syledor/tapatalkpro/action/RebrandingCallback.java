/*
 * Receives the forum's rebranding config, with the same forum object whose name and logo
 * RebrandingLoader may have just updated.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * The forum's own menu and tabs (RebrandingLoader), with the forum they belong to.
 */
public interface RebrandingCallback {
    void onRebrandingLoaded(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig);
}
