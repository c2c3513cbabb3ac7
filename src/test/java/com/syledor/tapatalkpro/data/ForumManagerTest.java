/*
 * Adds a forum through ForumManager, checks that the forums file appears in the app's files
 * directory, reads the forum back as a new object, then removes it.
 */
package com.syledor.tapatalkpro.data;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A followed forum is kept in the store's file and read back from there. */
@RunWith(RobolectricTestRunner.class)
public class ForumManagerTest {

    @Test
    public void followedForumSurvivesRestartOfStore() {
        Context context = RuntimeEnvironment.getApplication();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(42);
        forum.setName("Test forum");
        ForumManager.addForum(context, forum);

        // The store keeps nothing in memory: each call reads the file, as after a restart.
        assertTrue(new File(context.getFilesDir(), "forums").exists());
        TapatalkForum stored = ForumManager.getForum(context, 42);
        assertNotSame(forum, stored);
        assertEquals("Test forum", stored.getName());
        assertTrue(ForumManager.isForumFollowed(context, 42));
        // Followed ids come back as strings, so forum 42 is "42".
        assertEquals(Collections.singletonList("42"), ForumManager.getFollowedForumIds(context));

        // Removal is given the copy read from the file, not the added instance, and afterwards
        // getForum finds nothing.
        ForumManager.removeForum(context, stored);
        assertNull(ForumManager.getForum(context, 42));
    }
}
