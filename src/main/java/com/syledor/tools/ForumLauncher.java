/*
 * Accessors a forum screen exposes so helpers can reach its activity, the fragment showing the
 * content, and the forum's status.
 */
package com.syledor.tools;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * A screen that shows one forum's content in a fragment: the screen, that fragment and the forum's
 * status (null until loaded).
 */
public interface ForumLauncher {
    Activity getActivity();

    Fragment getFragment();

    ForumStatus getForumStatus();
}
