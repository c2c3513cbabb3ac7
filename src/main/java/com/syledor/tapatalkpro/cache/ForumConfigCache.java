/*
 * Pairs a forum status with a forum config in one BaseCacheObject, so both share one file, one
 * write time and one lifetime.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The cached configuration of one forum, stored by ForumConfigCacheHelper under the forum URL: the
 * last forum status and the forum config from the forum look-up. Either may be null.
 */
public class ForumConfigCache extends BaseCacheObject {

    public ForumStatus forumStatus;
    public ForumConfig forumConfig;
}
