/*
 * Wraps a forum's subforum list in a BaseCacheObject so the whole list can be cached as one
 * object. The constructor keeps the caller's list by reference rather than copying it.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

/** A forum's subforum list as written by SubforumUtils.saveSubforumCache. */
public class SubforumCache extends BaseCacheObject {

    public ArrayList<Subforum> subforums;

    public SubforumCache(ArrayList<Subforum> subforums) {
        this.subforums = subforums;
    }
}
