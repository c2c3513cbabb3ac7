/*
 * Runs the directory search screens against the StandIn rule's server, polling with waitFor until
 * asynchronous answers reach the adapters. Results sit in groups keyed by a numeric id, with
 * forums as TapatalkForum in group 18 and tags as InterestTag in group 4. items returns a group's
 * list, or null when the adapter has no such group, and the tests assert on both cases.
 */
package com.syledor.tapatalkpro.directory.search;

import static com.syledor.testing.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Directory search, tag results, forum following and the user picker against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DirectorySearchTest {
    @Rule public final StandIn standIn = new StandIn();

    /**
     * A linear search by groupId; null means the group is not shown, which is how the tests check
     * that a group was left out.
     */
    static ArrayList items(DirectorySearchAdapter adapter, int groupId) {
        for (SearchResultGroup group : adapter.getGroups()) {
            if (group.groupId == groupId) {
                return group.getItems();
            }
        }
        return null;
    }

    private SearchListActivity search(String keyword, boolean fromAddMore) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class);
        // setup() takes the activity through create, start and resume, so whatever it begins on
        // creation is already running when this returns.
        return Robolectric.buildActivity(SearchListActivity.class, intent.putExtra("queryKeyword", keyword)
                .putExtra("isfromaddmore", fromAddMore)).setup().get();
    }

    @Test
    public void searchListsForumsTagsDiscussionsAndMorePages() throws Exception {
        SearchListActivity a = search("android", false);
        waitFor(() -> items(a.adapter, 18).size() == 10 && items(a.adapter, 4).size() == 1 && a.page >= 2);
        assertEquals("android", ((InterestTag) items(a.adapter, 4).get(0)).getTag());
        // the recommended forums card, then ten discussions a page (25 in all)
        assertEquals(1 + Math.min(25, 10 * (a.page - 1)), items(a.adapter, 7).size());
        assertEquals("android", a.recentSearches.get(0).getTag());
        // the card's forums 1 to 5 show only their own badges (site type 1, 2 or 3; chat)
        RecyclerView.ViewHolder card = a.adapter.onCreateChildViewHolder(new FrameLayout(a), 17);
        // indexOf relies on SearchResultGroup.equals matching a newly built group for id 7 to the
        // adapter's own group.
        a.adapter.onBindChildViewHolder(card, a.adapter.getGroups().indexOf(new SearchResultGroup(a.adapter, 7)), 0, 17);
        ViewGroup rows = (ViewGroup) card.itemView.findViewById(R.id.recommend_forum_list);
        StringBuilder badges = new StringBuilder();
        // Each row appends the text of its visible badges, each followed by a space, and then a
        // bar, so five rows give five bars.
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[] {R.id.forum__icon, R.id.blog_icon, R.id.chatroom_icon}) {
                TextView badge = (TextView) rows.getChildAt(i).findViewById(id);
                badges.append(badge.getVisibility() == View.VISIBLE ? badge.getText() + " " : "");
            }
            badges.append("|");
        }
        assertEquals("FORUM CHAT |FORUM |FORUM CHAT |FORUM BLOG |BLOG |", badges.toString());
        a.onItemSelected(19);
        // loadMore is called on every poll, so pages keep loading until moreEnd is set and group
        // 20 holds all 25 items.
        waitFor(() -> {
            a.loadMore();
            return a.moreEnd && items(a.adapter, 20).size() == 25;
        });
        assertEquals(null, items(a.adapter, 14));
    }

    @Test
    public void followingAForumAddsItAndUnfollowingRemovesIt() throws Exception {
        SearchListActivity a = search("android", false);
        waitFor(() -> items(a.adapter, 18).size() == 10);
        TapatalkForum forum = (TapatalkForum) items(a.adapter, 18).get(1);
        ImageView icon = new ImageView(a);
        // The 1 and 18 are the same index and group that the forum was taken from.
        a.onForumFollowClicked(forum, icon, 1, 18);
        // The local followed list changes at once, while the server's follows for account au0
        // change only later, which is why waitFor is used.
        assertEquals(Arrays.asList(String.valueOf(forum.getId())), ForumManager.getFollowedForumIds(a));
        // getOrDefault with an empty set counts an account without follows as not following.
        waitFor(() -> standIn.server.services.directory.follows.getOrDefault("au0", new HashSet<>()).contains("f" + forum.getId()));
        a.onForumFollowClicked(forum, icon, 1, 18);
        assertTrue(ForumManager.getFollowedForumIds(a).isEmpty());
        waitFor(() -> !standIn.server.services.directory.follows.getOrDefault("au0", new HashSet<>()).contains("f" + forum.getId()));
    }

    @Test
    public void deletedAndUnpublishedForumsIgnoreFollowTaps() {
        SearchListActivity a = search("", false);
        // A separate adapter, wrapped by an expandable item manager built without saved state,
        // lets the test set its forums directly instead of waiting for a search.
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        DirectorySearchAdapter adapter = new DirectorySearchAdapter(a, manager);
        manager.createWrappedAdapter(adapter);
        adapter.setListener(a);
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            TapatalkForum f = new TapatalkForum();
            f.setId(100 + i);
            f.setDeleted(i == 1);
            f.setUnpublished(i == 2);
            forums.add(f);
        }
        adapter.setForumBlogChatroomItems(forums);
        adapter.showSavedSearchGroups();
        int group = adapter.getGroups().indexOf(new SearchResultGroup(adapter, 18));
        ForumViewHolder holder = (ForumViewHolder) adapter.onCreateChildViewHolder(new FrameLayout(a), 18);
        // One holder is rebound to each forum (101 deleted, 102 unpublished, 103 neither) before
        // its follow area is clicked, so each click applies to the forum bound last.
        for (int i = 0; i < 3; i++) {
            adapter.onBindChildViewHolder(holder, group, i, 18);
            holder.followArea.performClick();
        }
        assertEquals(Arrays.asList("103"), ForumManager.getFollowedForumIds(a));
    }

    @Test
    public void emptyKeywordAndAddMoreLeaveOutGroups() throws Exception {
        // An empty keyword gives exactly groups 10 and 11; when opened from add more with a
        // keyword, groups 4 and 11 are absent once the forums have arrived.
        SearchListActivity empty = search("", false);
        assertEquals(2, empty.adapter.getGroups().size());
        assertTrue(items(empty.adapter, 10) != null && items(empty.adapter, 11) != null);
        SearchListActivity addMore = search("android", true);
        waitFor(() -> items(addMore.adapter, 18).size() == 10);
        assertEquals(null, items(addMore.adapter, 4));
        assertEquals(null, items(addMore.adapter, 11));
    }

    @Test
    public void tagResultsLoadPageTwo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInterestResultActivity.class)
                .putExtra("interestTag", new InterestTag("android", "Android", ""));
        SearchInterestResultActivity a = Robolectric.buildActivity(SearchInterestResultActivity.class, intent).setup().get();
        // The fragment and its adapter may not exist right after setup, so the test polls for
        // both.
        waitFor(() -> !a.fragments.isEmpty() && ((TagSearchResultFragment) a.fragments.get(0)).adapter != null);
        TagSearchResultFragment fragment = (TagSearchResultFragment) a.fragments.get(0);
        assertTrue(items(fragment.adapter, 7).size() >= 11);
        waitFor(() -> {
            // loadMore is only called while no load is running and the end is not reached, so the
            // polls do not stack requests.
            if (!fragment.loading && !fragment.reachedEnd) {
                fragment.loadMore();
            }
            return fragment.reachedEnd;
        });
        assertEquals(5, fragment.page); // pages 2 and 3 came, page 4 was empty
        assertEquals(26, items(fragment.adapter, 7).size());
        assertEquals(null, items(fragment.adapter, 14));
    }

    @Test
    public void userPickerSearchesRemotely() throws Exception {
        SearchFollowUserActivity a = Robolectric.buildActivity(SearchFollowUserActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_user_input)).setText("car");
        // Sleeping in real time and then moving the main looper's clock on by 350 ms lets a search
        // delayed after typing run, whichever clock the delay uses.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // Waits until remoteSearch is set and three rows are listed; view type 1 creates a
        // UserViewHolder for binding rows.
        waitFor(() -> a.remoteSearch && a.searchUserAdapter.getItemCount() == 3);
        UserViewHolder row = (UserViewHolder) a.searchUserAdapter.onCreateViewHolder(new FrameLayout(a), 1);
        a.searchUserAdapter.onBindViewHolder(row, 2);
        assertEquals("carol", row.usernameText.getText().toString());
        // the typed name under the app accounts is no account: the service's not-found answer shows
        a.searchUserAdapter.onBindViewHolder(row, 1);
        // Tapping row 1 starts a profile activity, which is built from that intent so that its
        // load runs against the server.
        row.container.performClick();
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView info = (TextView) profile.findViewById(R.id.profile_info);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("The user does not exist.", info.getText().toString());
        // For a user that does not exist, the profile name stays empty.
        assertEquals("", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        // the app account typed in full is its single row
        ((EditText) a.findViewById(R.id.search_user_input)).setText("carol");
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        waitFor(() -> a.searchUserAdapter.getItemCount() > 1);
        assertEquals(2, a.searchUserAdapter.getItemCount());
        // Row 1 now holds carol herself rather than the typed text.
        a.searchUserAdapter.onBindViewHolder(row, 1);
        assertEquals("carol", row.usernameText.getText().toString());
    }
}
