/*
 * Listens to page changes of the emoticon pager through the tab indicator. Whenever page 0 is
 * selected it calls refreshRecent on the adapter; the scroll callbacks do nothing.
 */
package com.syledor.tapatalkpro.util;

import android.support.v4.view.ViewPager;

import com.syledor.emojikeyboard.EmoticonsPagerAdapter;

final class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiKeyboardPopup owner;
    final EmoticonsPagerAdapter adapter;

    EmojiPageChangeListener(EmojiKeyboardPopup owner, EmoticonsPagerAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int pageIntex) {
        // Page 0 holds the recent emoticons
        if (pageIntex == 0) {
            adapter.refreshRecent();
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
