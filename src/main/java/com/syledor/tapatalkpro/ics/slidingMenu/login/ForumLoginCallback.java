/*
 * Reports the end of a login step, with the next fragment or null when nothing follows.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

public interface ForumLoginCallback {
    void onLoginResult(@Nullable BaseFragment baseFragment);
}
