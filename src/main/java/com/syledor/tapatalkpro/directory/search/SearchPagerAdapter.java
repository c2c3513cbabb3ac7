/*
 * Feeds a fixed list of fragments from the activity to a pager, one page per list entry, in list
 * order. Position 0 is titled with the home tag string and every other position with the chat
 * string.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;

public final class SearchPagerAdapter extends FragmentPagerAdapter {

    final SearchInterestResultActivity activity;
    ArrayList<BaseFragment> fragments;

    public SearchPagerAdapter(SearchInterestResultActivity activity, FragmentManager fragmentManager, ArrayList fragments) {
        super(fragmentManager);
        this.activity = activity;
        this.fragments = fragments;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates; FragmentPagerAdapter detaches the fragment here rather than removing it
        // from the FragmentManager.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? activity.getString(R.string.tag_home) : activity.getString(R.string.chat);
    }
}
