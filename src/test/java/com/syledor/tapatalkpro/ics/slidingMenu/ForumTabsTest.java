/*
 * Checks the timeline and browse tabs of the forum home once they are filled from the forum server
 * of the StandIn rule. setUp opens the home and waits for its tab list. Each test then uses
 * showTab to move the pager to a tab and take its page, rows to wait until that page's list has
 * items, and click to press a row and return the activity it started. Rows are built straight from
 * the list's adapter with getView, so the tests do not depend on layout passes.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumTopicActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum home's tabs filled from the forum stand-in: the timeline's topic cards and the subforum browser. */
@RunWith(RobolectricTestRunner.class)
public class ForumTabsTest {
    @Rule public final StandIn standIn = new StandIn();
    /**
     * Built again before each test by setUp, so no tab state carries over between tests.
     */
    private SlidingMenuActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = StandIn.open(standIn.forum("Test forum"));
        // showTab finds pages by their index in tabIdList, so the list must be built first.
        waitFor(() -> !activity.tabIdList.isEmpty());
    }

    /** The list of a page, once it has rows. */
    private static ListView rows(View page) throws InterruptedException {
        ListView list = (ListView) page.findViewById(R.id.tabs_list);
        // Blocks until the fragment's load has put at least one item into the adapter.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static Intent click(ListView list, int position) {
        // A fresh row view is passed as the clicked view, with the position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Read from the application's shadow, so that a start made through any context of the app
        // is seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private View showTab(int menuId) throws InterruptedException {
        // Passing false switches page at once, without a smooth scroll still running while the
        // fragment is checked.
        activity.viewPager.setCurrentItem(activity.tabIdList.indexOf(menuId), false);
        waitFor(() -> activity.currentFragment.getView() != null);
        return activity.currentFragment.getView();
    }

    @Test
    public void timelineShowsTopicCardsAndOpensThread() throws Exception {
        ListView list = rows(showTab(TabItemFactory.MENU_TIMELINE));
        // The server has one topic, so the timeline shows exactly one card, with its title and its
        // subforum's name.
        assertEquals(1, list.getAdapter().getCount());
        View card = list.getAdapter().getView(0, null, list);
        assertEquals("Welcome", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Announcements", ((TextView) card.findViewById(R.id.subforum_name)).getText().toString());

        // A card that showed the topic deleted (struck through) is recycled for it once restored.
        Topic topic = (Topic) list.getAdapter().getItem(0);
        topic.setDeleted(true);
        View recycled = list.getAdapter().getView(0, null, list);
        TextView content = (TextView) recycled.findViewById(R.id.content);
        assertTrue((content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        topic.setDeleted(false);
        // The struck-through view is passed back in as convertView, so the adapter itself must
        // clear the flag; a newly inflated view would not show this.
        list.getAdapter().getView(0, recycled, list);
        assertEquals(0, content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        Intent thread = click(list, 0);
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        // Opening a card starts ThreadActivity with the topic's id as a string extra.
        assertEquals("10", thread.getStringExtra("topic_id"));
    }

    @Test
    public void browseListsSubforumsAndOpensTheirTopics() throws Exception {
        ListView list = rows(showTab(TabItemFactory.MENU_BROWSE));
        // Browse lists three rows, and row 1's item is the name string with leading spaces,
        // compared exactly.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("    Announcements", list.getAdapter().getItem(1));

        Intent intent = click(list, 1);
        // The click hands on the Subforum itself as a serializable extra, and its id is "2".
        assertEquals("2", ((Subforum) intent.getSerializableExtra("tag_javabean_subforum")).getSubforumId());
        SubforumTopicActivity subforum = Robolectric.buildActivity(SubforumTopicActivity.class, intent).setup().get();
        assertEquals("Announcements", subforum.getTitle().toString());
        // The subforum screen's list is found from its content view, and its single topic opens
        // the same thread "10".
        ListView topics = rows(subforum.findViewById(android.R.id.content));
        assertEquals(1, topics.getAdapter().getCount());
        assertEquals("10", click(topics, 0).getStringExtra("topic_id"));
    }
}
