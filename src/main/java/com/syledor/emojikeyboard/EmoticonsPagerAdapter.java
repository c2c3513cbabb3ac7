/*
 * Builds the two pages of the emoji keyboard as six-column grids of images, resolving each emoji
 * name to a drawable by resource lookup. Taps go to the OnEmojiSelectedListener with the emoji's
 * name. While page 0 exists, its grid adapter is kept so refreshRecent can refill it from the
 * shared recent list after a pick. destroyItem drops that adapter again.
 */
package com.syledor.emojikeyboard;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syledor.tapatalkadslgate.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard's pages: page 0 the recently picked emoji (refreshRecent), page 1 all emoji
 * of the service, each a grid whose tap tells the listener the emoji's name.
 */
public class EmoticonsPagerAdapter extends PagerAdapter {
    /** The forum emoji, "emoji1" to "emoji12" (the codes [emoji1] ... in posts). */
    static final int[] EMOJI = {R.drawable.emoji1, R.drawable.emoji2, R.drawable.emoji3, R.drawable.emoji4,
            R.drawable.emoji5, R.drawable.emoji6, R.drawable.emoji7, R.drawable.emoji8, R.drawable.emoji9,
            R.drawable.emoji10, R.drawable.emoji11, R.drawable.emoji12};

    private final Activity activity;
    private final OnEmojiSelectedListener listener;
    /** Which emoji set (2: the forum emoji, the only one). */
    private final int service;
    /**
     * Shared with the caller, who adds picks to it; it is read when page 0 is built and on each
     * refreshRecent.
     */
    private final ArrayList<String> recent;
    /**
     * Non-null only between page 0's instantiateItem and its destroyItem.
     */
    private ArrayAdapter<String> recentAdapter;

    public EmoticonsPagerAdapter(Activity activity, OnEmojiSelectedListener listener, int service, ArrayList<String> recent) {
        this.activity = activity;
        this.listener = listener;
        this.service = service;
        this.recent = recent;
    }

    /** Shows the recent list as it is now. */
    public void refreshRecent() {
        // With page 0 not built there is nothing to refill; the page reads the recent list afresh
        // when it is next built.
        if (recentAdapter != null) {
            recentAdapter.clear();
            recentAdapter.addAll(recent);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh list, so the page adapter's clear() in refreshRecent empties this copy and never
        // the shared recent list.
        List<String> names = new ArrayList<String>();
        if (position == 0) {
            names.addAll(recent);
        } else {
            // Names come from the resource entries, such as "emoji1": the same form the listener
            // receives and getView resolves back.
            for (int id : EMOJI) {
                names.add(activity.getResources().getResourceEntryName(id));
            }
        }
        // Layout resource 0 is never inflated, because getView builds its own ImageView.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, names) {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(activity);
                // The name is turned back into a drawable id by lookup in this package;
                // getIdentifier gives 0 for a name with no such drawable.
                view.setImageResource(activity.getResources().getIdentifier(getItem(i), "drawable", activity.getPackageName()));
                view.setPadding(8, 8, 8, 8);
                return view;
            }
        };
        if (position == 0) {
            recentAdapter = adapter;
        }
        GridView grid = new GridView(activity);
        // Six columns lay the twelve forum emoji out in two rows.
        grid.setNumColumns(6);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The name comes from the adapter, not from a fixed list, so after refreshRecent a
                // tap on page 0 reports the current entry at that place.
                listener.onEmojiSelected(adapter.getItem(i));
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Forgets the page-0 adapter so refreshRecent stops writing into a grid that has been
        // removed.
        if (position == 0) {
            recentAdapter = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
