/*
 * Initialises DaoManager on the test application, writes PmBoxId and Subforum rows through its
 * shared DAOs, and reads them back through a second session, so each check reads the database
 * rather than cached objects.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.Subforum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** greenDAO rows of tk_forum.db written and read back through DaoManager. */
@RunWith(RobolectricTestRunner.class)
public class ForumDaoTest {

    @Test
    public void rowsRoundTripThroughDaoManager() {
        DaoManager.init(RuntimeEnvironment.getApplication());

        PmBoxIdDao boxes = DaoManager.getPmBoxIdDao();
        // Both rows are for forum 7; the second replaces the first, and uniqueOrThrow below
        // confirms that exactly one row is left.
        boxes.insertOrReplace(new PmBoxId("7", new Date(1000L), "in1", "sent1"));
        boxes.insertOrReplace(new PmBoxId("7", new Date(2000L), "in2", "sent2"));
        // A new session has an empty identity scope, so its reads come from the database.
        ForumDaoSession fresh = DaoManager.getDaoMaster().newSession();
        PmBoxId box = fresh.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq("7")).uniqueOrThrow();
        assertEquals("in2", box.getInboxId());
        assertEquals(2000L, box.getFetchTime().getTime());

        SubforumDao subforums = DaoManager.getSubforumDao();
        subforums.insertOrReplaceInTx(Arrays.asList(
                new Subforum("7", "1", "Root", null, null, null, "1", 0, true, false, false),
                new Subforum("7", "2", "Child", null, null, "1", "1", 1, false, true, true)));
        // The queries below go through the fresh session's DAO, so they read what
        // insertOrReplaceInTx wrote.
        subforums = fresh.getSubforumDao();
        assertEquals("Child", subforums.getChildSubforums("7", "1").get(0).getName());
        assertTrue(subforums.getSubforum(7, "2").isSubscribe());
        assertTrue(subforums.querySubforum("7", "1").isSubOnly());
        // chi finds Child, so the search matches part of a name regardless of letter case.
        assertEquals(1, subforums.searchSubforums("7", "chi").size());

        // Emptied tables give nothing back, also for a row the shared session loaded before.
        assertEquals("Child", DaoManager.getSubforumDao().load("7|2").getName());
        DaoManager.dropAllTables();
        // The key 7|2 is the forum id and the subforum id joined by a bar.
        assertNull(DaoManager.getSubforumDao().load("7|2"));
    }
}
