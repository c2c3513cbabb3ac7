/*
 * Drives the forum search screen as it opens with a ForumStatus extra. It covers keyword search
 * through the editor's search action, advanced search delivered as an AppEvents event, and a
 * fragment stack that survives rotation and back. setUp builds the activity for each test and
 * keeps its controller so the rotation test can recreate it. The results list is looked up once,
 * and the tests read its adapter.
 */
package com.syledor.tapatalkpro.forum.search;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.advancesearch.AdvancedSearchFragment;
import com.syledor.tapatalkpro.util.AdvancedSearchCriteria;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The forum search screen (as the More tab opens it) against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchTest {
    @Rule public final StandIn standIn = new StandIn();
    private ActivityController<ForumSearchActivity> controller;
    private ForumSearchActivity activity;
    private ExpandableListView results;

    @Before
    public void setUp() {
        ForumStatus forumStatus = standIn.status(standIn.forum(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumSearchActivity.class)
                .putExtra("tag_javabean_forumstatus", forumStatus);
        controller = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup();
        activity = controller.get();
        results = (ExpandableListView) activity.findViewById(R.id.search_results);
    }

    @Test
    public void keywordListsMatchingTopicsAndPosts() throws Exception {
        EditText keyword = (EditText) activity.findViewById(R.id.search_keyword);
        keyword.setText("hello");
        // Fires the search action as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter is taken once; the second search is awaited on this same instance, so it
        // must be refilled, not replaced.
        ExpandableListAdapter adapter = results.getExpandableListAdapter();
        // "hello" matches only a post, so a single "Posts" group is expected.
        waitFor(() -> adapter.getGroupCount() == 1);
        assertEquals("Posts", adapter.getGroup(0));
        assertEquals("100", ((Topic) adapter.getChild(0, 0)).getPostId());

        keyword.setText("welcome");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The group count is already 1 from the first search, so the wait also checks that the
        // group became "Topics".
        waitFor(() -> adapter.getGroupCount() == 1 && "Topics".equals(adapter.getGroup(0)));
        assertEquals("10", ((Topic) adapter.getChild(0, 0)).getId());
    }

    @Test
    public void advancedSearchByMemberAndSubforum() throws Exception {
        AdvancedSearchCriteria criteria = new AdvancedSearchCriteria();
        // Empty keyword, so the search is by member and subforum only.
        criteria.keyword = "";
        criteria.userName = "alice";
        criteria.forumId = "3";
        // The criteria reach the screen through the event, not through the advanced form.
        AppEvents.postForumSearchRefresh(criteria);
        TextView message = (TextView) activity.findViewById(R.id.search_message);
        // Subforum "3" gives nothing, so the empty-state message is shown and no groups are
        // listed.
        waitFor(() -> "No results".equals(message.getText().toString()));
        assertEquals(0, results.getExpandableListAdapter().getGroupCount());

        // The same criteria object is changed and posted again; subforum "2" with posts shown
        // gives one group.
        criteria.forumId = "2";
        criteria.showPosts = true;
        AppEvents.postForumSearchRefresh(criteria);
        waitFor(() -> results.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Welcome", ((Topic) results.getExpandableListAdapter().getChild(0, 0)).getTitle());
    }

    @Test
    public void rotationKeepsTheAdvancedSearchAndBackReturnsToTheSearch() {
        activity.findViewById(R.id.search_advanced).performClick();
        // Idling the main looper commits the fragment transaction before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();
        ForumSearchActivity turned = controller.recreate().get();
        // Null entries are filtered out; exactly the search and advanced fragments must exist,
        // with no duplicates added by recreation.
        assertEquals(2, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
        assertEquals(2, turned.fragmentStack.size());
        assertTrue(turned.fragmentStack.get(1) instanceof AdvancedSearchFragment);
        assertFalse(turned.fragmentStack.get(1).isHidden());

        // Back from the advanced fragment must pop to the search fragment and leave the activity
        // open.
        turned.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(turned.isFinishing());
        assertTrue(turned.fragmentStack.get(0) instanceof ForumSearchFragment);
        assertFalse(turned.fragmentStack.get(0).isHidden());
    }
}
