/*
 * Robolectric tests that drive ProfilesActivity and FollowListActivity against the StandIn rule's
 * stub server, then check both the screens and what the stub recorded. setUp builds one
 * ForumStatus, and every test passes it in the launch Intent's extras. Each test polls with
 * waitFor until the background load or request lands before it asserts. Follow actions are checked
 * in the stub directory's follows map, where the set under "au0" should come to hold "1-2". The
 * paging tests bind the adapter's view type 1 row at position 30, just after a full first page of
 * 30, and click it to ask for the next page.
 */
package com.syledor.tapatalkpro.follow;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/** Profiles and follow lists against the stand-in forum (members alice 1, bob 2) and web services. */
@RunWith(RobolectricTestRunner.class)
public class FollowProfileTest {
    @Rule public final StandIn standIn = new StandIn();
    private ForumStatus forumStatus;

    @Before
    public void setUp() {
        // Built once per test from a forum named "Syledor Forum"; each launch Intent carries it as
        // an extra.
        forumStatus = standIn.status(standIn.forum("Syledor Forum"));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsUserAndFollows() throws Exception {
        UserInfo bob = new UserInfo();
        bob.initUserInfo("bob", "2", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class)
                .putExtra("userInfo", bob).putExtra("forumStatus", forumStatus);
        ProfilesActivity a = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        // A visible follow button is taken as the sign that the profile has loaded; asserting
        // earlier would race the background fetch.
        waitFor(() -> a.findViewById(R.id.profile_follow).getVisibility() == View.VISIBLE);
        assertEquals("bob", text(a, R.id.profile_name));
        assertEquals(View.GONE, a.findViewById(R.id.profile_message).getVisibility()); // not logged in
        a.findViewById(R.id.profile_follow).performClick();
        // The click only starts an asynchronous request, so the test polls the stub's follow set;
        // getOrDefault with an empty set keeps the poll from failing before anything has been
        // recorded.
        waitFor(() -> standIn.server.services.directory.follows.getOrDefault("au0", new HashSet<>()).contains("1-2"));
        // After that one follow, the followers label should end in "(1)".
        assertTrue(text(a, R.id.profile_followers).endsWith("(1)"));
        a.findViewById(R.id.profile_chat).performClick();
        // The chat tap is checked only in that it shows some dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void followerListLoadsEndsPagingAndFollowsBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS).putExtra("follow_list_fid", 1)
                .putExtra("follow_list_uid", 1).putExtra("follow_list_forumstatus", forumStatus);
        FollowListActivity a = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        // Two items are fewer than a page, so the load should also set isLastPage.
        waitFor(() -> a.adapter.getItems().size() == 2);
        assertTrue(a.isLastPage);
        // getItemCount equals the item count only because no view type 1 row is added on the last
        // page.
        assertEquals(2, a.adapter.getItemCount());
        assertEquals(a.getString(R.string.followers) + " (2)", a.getTitle().toString());
        // View type 0 is a user row; binding it to position 0 wires its follow button.
        FollowListAdapter.Holder row = a.adapter.onCreateViewHolder(new FrameLayout(a), 0);
        a.adapter.onBindViewHolder(row, 0);
        row.button.performClick();
        UserBean user = (UserBean) a.adapter.getItems().get(0).getValue();
        // The bean flips to following at once, before the stub has the follow; the next line then
        // waits for the request to arrive.
        assertTrue(user.getIsFollowing());
        waitFor(() -> standIn.server.services.directory.follows.getOrDefault("au0", new HashSet<>()).contains("1-2"));
    }

    @Test
    public void followerPageThatFailedIsAskedAgain() throws Exception {
        for (int i = 100; i < 133; i++) { // 33 followers of alice besides the stand-in's 2: two pages
            standIn.server.services.directory.follows.computeIfAbsent("au" + i, k -> new LinkedHashSet<>()).add("1-1");
        }
        // The original handler is kept so the wrapper can delegate to it and later put it back.
        StubServer.ServicePath followList = standIn.server.servicePaths.get("/v1/user/follow_list");
        standIn.server.servicePaths.put("/v1/user/follow_list", q -> {
            // On the first page-2 request, put restores the original handler and returns the
            // non-null wrapper, so exactly that one request throws; every later request reaches
            // the original directly.
            if ("2".equals(q.get("page")) && standIn.server.servicePaths.put("/v1/user/follow_list", followList) != null) {
                throw new IllegalStateException("Try again later.");
            }
            return followList.get(q);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS).putExtra("follow_list_fid", 1)
                .putExtra("follow_list_uid", 1).putExtra("follow_list_forumstatus", forumStatus);
        FollowListActivity a = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        // 35 followers in all, so the first page stops at 30.
        waitFor(() -> a.adapter.getItems().size() == 30);
        // View type 1 is the row that loads more; position 30 sits just after the 30 items.
        FollowListAdapter.Holder more = a.adapter.onCreateViewHolder(new FrameLayout(a), 1);
        a.adapter.onBindViewHolder(more, 30);
        // This click meets the one failing page-2 request; once isLoading clears, the list must
        // still hold 30 and must not have been marked last.
        more.itemView.performClick();
        waitFor(() -> !a.isLoading);
        assertEquals(30, a.adapter.getItems().size());
        // The retry is served: 30 + 5 = 35, and a short page ends paging.
        more.itemView.performClick();
        waitFor(() -> a.adapter.getItems().size() == 35);
        assertTrue(a.isLastPage);
    }

    @Test
    public void likersPageFromTheMapsAndKeepTheTotal() throws Exception {
        ArrayList<HashMap> likers = new ArrayList<>();
        // 35 likers, so the list gives a first page of 30 and a second of 5.
        for (int i = 1; i <= 35; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("userid", String.valueOf(i));
            // Usernames are passed as UTF-8 byte arrays, not strings.
            map.put("username", ("user" + i).getBytes("UTF-8"));
            likers.add(map);
        }
        // The likers list comes from the passed maps and the count 35, not from the stub server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("follow_list_type", FollowListType.LIKES_LIST).putExtra("follow_list_user_map", likers)
                .putExtra("follow_list_item_count", 35).putExtra("follow_list_forumstatus", forumStatus);
        // Rotated: the likers come back from the saved state.
        FollowListActivity a = Robolectric.buildActivity(FollowListActivity.class, intent).setup().recreate().get();
        // After the recreate, only the first 30 likers are shown.
        assertEquals(30, a.adapter.getItems().size());
        // 35 is more than 30, so paging stays open.
        assertFalse(a.isLastPage);
        // The title uses the passed total of 35, not the 30 rows shown.
        assertEquals(a.getString(R.string.like_list_title) + " (35)", a.getTitle().toString());
        FollowListAdapter.Holder more = a.adapter.onCreateViewHolder(new FrameLayout(a), 1);
        a.adapter.onBindViewHolder(more, 30);
        // The next page is built from the maps already in hand, so the assertion follows the click
        // with no waitFor.
        more.itemView.performClick();
        assertEquals(35, a.adapter.getItems().size());
        assertTrue(a.isLastPage);
        // With the last page shown, no view type 1 row is added, so the item count stays at 35.
        assertEquals(35, a.adapter.getItemCount());
    }
}
