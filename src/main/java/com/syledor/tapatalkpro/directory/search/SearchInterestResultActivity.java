/*
 * Shows one interest tag's search results. onCreate requests the first page for the tag and, once
 * it arrives, builds a single TagSearchResultFragment from its forums, secondary forums and items,
 * then makes it the only page of the pager. A loading view covers the screen until then. The
 * options menu reads whether the tag is followed each time it is built. Selecting it toggles the
 * follow through SearchListActivity.toggleInterest and rebuilds the menu so the label flips.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagManager;
import com.syledor.tapatalkpro.ics.search.TagSearchRequest;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.FinishOnUpActivity;

import java.util.ArrayList;

/**
 * The results of an interest tag (extra interestTag; isExploreEntry when opened from Explore): its
 * first page is loaded here and handed to a TagSearchResultFragment, the pager's tag home page,
 * which loads the later pages. The menu follows or unfollows the tag.
 */
public class SearchInterestResultActivity extends FinishOnUpActivity {
    /**
     * Required extra: onCreate dereferences it at once, so opening the screen without it throws.
     */
    InterestTag interestTag;
    ViewPager pager;
    View loadingView;
    /**
     * This list is handed to the pager adapter and holds at most the one fragment added when the
     * first page arrives.
     */
    final ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        // The fragment's data lives only in this screen, so no fragment is restored: page 1 loads again.
        super.onCreate(null);
        setContentWithUp(R.layout.search_interest_result_layout);
        interestTag = (InterestTag) getIntent().getSerializableExtra("interestTag");
        final boolean isExploreEntry = getIntent().getBooleanExtra("isExploreEntry", false);
        setTitle(interestTag.getTagDisplay());
        pager = (ViewPager) findViewById(R.id.search_result_pager);
        loadingView = findViewById(R.id.search_result_loading);
        new TagSearchRequest(this).search(interestTag.getTag(), 1, true, true, TagSearchRequest.DEFAULT_MODE,
                (forums, secondaryForums, items, info, searchId) -> {
                    // The response may come back after the user has left; a finishing activity
                    // gets no fragment and no adapter.
                    if (isFinishing()) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    TagSearchResultFragment fragment = TagSearchResultFragment.newInstance(interestTag, isExploreEntry);
                    fragment.setForums(forums);
                    fragment.setSecondaryForums(secondaryForums);
                    fragment.setItems(items);
                    fragments.add(fragment);
                    // The adapter is set only here, so the pager stays empty if the request never
                    // calls back.
                    pager.setAdapter(new SearchPagerAdapter(this, getSupportFragmentManager(), fragments));
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The follow state comes from the locally stored tag list, so a rebuilt menu also reflects
        // toggles made on other screens.
        boolean followed = InterestTagManager.findTag(this, interestTag.getTag()) != null;
        menu.add(0, R.id.search_menu_follow_tag, 0, followed ? R.string.unfollow : R.string.follow)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_menu_follow_tag) {
            SearchListActivity.toggleInterest(this, interestTag);
            // Rebuilds the menu so onCreateOptionsMenu reads the new state and swaps Follow and
            // Unfollow.
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
