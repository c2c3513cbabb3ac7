/*
 * Writes the given subforums to the local subforum table in one transaction, overwriting rows
 * whose keys already exist.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;

import java.util.ArrayList;

/**
 * Keeps subforums in the local subforum table (SubforumDao), replacing the rows with the same ids.
 */
public class SubforumStore {
    public void saveSubforums(ArrayList<Subforum> subforums) {
        DaoManager.getSubforumDao().insertOrReplaceInTx(subforums);
    }
}
