/*
 * Single callback that SubforumAdapter calls with the tapped row's Subforum; header rows never
 * call it.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.bean.Subforum;

/**
 * A tap on a subforum row of SubforumAdapter.
 */
public interface SubforumClickListener {
    void onSubforumClick(Subforum subforum);
}
