/*
 * Feeds a ViewPager from a replaceable list of tab fragments and uses each fragment's own tab
 * title as the page title. setItems must run before the pager asks for a count, because the list
 * is created there. Returning POSITION_NONE makes every page count as changed, so a
 * notifyDataSetChanged after setItems rebuilds all pages.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
  private List<BaseTabFragment> fragments;

  public FragmentListPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * A null argument keeps the current contents; otherwise the list is replaced wholesale.
   */
  public void setItems(List<BaseTabFragment> fs) {
    if (fragments == null)
      fragments = new ArrayList<BaseTabFragment>();

    if (fs != null) {
      fragments.clear();
      fragments.addAll(fs);
    }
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
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    BaseTabFragment f = fragments.get(position);
    return f.getTabTitle();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return super.instantiateItem(container, position);
  }

}
