package com.syledor.tapatalkpro.action.initiate;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

/**
 * What the web services tell when a forum is opened (ForumInitiateLoader).
 */
public interface ForumInitiateCallback {
    void onForumInitiated(ForumInitiateData forumInitiateData);
}
