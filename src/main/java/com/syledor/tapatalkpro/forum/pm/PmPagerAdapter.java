/*
 * Serves the InboxFragment's list fragments and tab titles to the pager, reading that fragment's
 * fields on every call, so count, pages and titles always follow its current lists.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class PmPagerAdapter extends FragmentStatePagerAdapter {
    final InboxFragment inbox;

    public PmPagerAdapter(InboxFragment inboxFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        inbox = inboxFragment;
    }

    @Override
    public int getCount() {
        return inbox.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return inbox.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return inbox.tabTitles[position];
    }
}
