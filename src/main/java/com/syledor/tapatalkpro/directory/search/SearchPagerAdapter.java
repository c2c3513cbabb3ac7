package com.syledor.tapatalkpro.directory.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages come from the caller's list, which is kept by reference, so changes to that list change
 * the pages shown.
 */
public final class SearchPagerAdapter extends FragmentPagerAdapter {

    final SearchInterestResultActivity activity;
    ArrayList<BaseFragment> fragments;

    public SearchPagerAdapter(SearchInterestResultActivity searchinterestresultactivity, FragmentManager fragmentmanager, ArrayList arraylist) {
        super(fragmentmanager);
        activity = searchinterestresultactivity;
        fragments = arraylist;
    }

    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        super.destroyItem(viewgroup, i, obj);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Position 0 is titled home, and every other position gets the chat title.
        return i == 0 ? activity.getString(R.string.tag_home) : activity.getString(R.string.chat);
    }
}
