/*
 * Callback for ForumLoader.loadByUrl, which passes a null config on success and the service's
 * description, or null, on error.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * The answer of ForumLoader.loadByUrl: the address looked up, the forum it belongs to (id 0 when
 * it belongs to none) and the forum's config when known; or an error message.
 */
public interface ForumCallback {
    void onError(String message);

    void onSuccess(String url, TapatalkForum forum, ForumConfig config);
}
