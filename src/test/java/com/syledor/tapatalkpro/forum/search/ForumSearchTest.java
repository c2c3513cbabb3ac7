package com.syledor.tapatalkpro.forum.search;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.AppEvents;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum search screen (as the More tab opens it) against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchTest {
    @Rule public final StandIn standIn = new StandIn();
    private ForumSearchActivity activity;
    private ExpandableListView results;

    @Before
    public void setUp() {
        ForumStatus forumStatus = standIn.status(standIn.forum(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumSearchActivity.class)
                .putExtra("tag_javabean_forumstatus", forumStatus);
        activity = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
        results = (ExpandableListView) activity.findViewById(R.id.search_results);
    }

    @Test
    public void keywordListsMatchingTopicsAndPosts() throws Exception {
        EditText keyword = (EditText) activity.findViewById(R.id.search_keyword);
        keyword.setText("hello");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ExpandableListAdapter adapter = results.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == 1);
        assertEquals("Posts", adapter.getGroup(0));
        assertEquals("100", ((Topic) adapter.getChild(0, 0)).getPostId());

        keyword.setText("welcome");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> adapter.getGroupCount() == 1 && "Topics".equals(adapter.getGroup(0)));
        assertEquals("10", ((Topic) adapter.getChild(0, 0)).getId());
    }

    @Test
    public void advancedSearchByMemberAndSubforum() throws Exception {
        AdvancesearchContrast criteria = new AdvancesearchContrast();
        criteria.keyword = "";
        criteria.userName = "alice";
        criteria.forumId = "3";
        AppEvents.postForumSearchRefresh(criteria);
        TextView message = (TextView) activity.findViewById(R.id.search_message);
        waitFor(() -> "No results".equals(message.getText().toString()));
        assertEquals(0, results.getExpandableListAdapter().getGroupCount());

        criteria.forumId = "2";
        criteria.showPosts = true;
        AppEvents.postForumSearchRefresh(criteria);
        waitFor(() -> results.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Welcome", ((Topic) results.getExpandableListAdapter().getChild(0, 0)).getTitle());
    }
}
