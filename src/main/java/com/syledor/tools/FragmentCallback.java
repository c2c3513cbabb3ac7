/*
 * The contract between a host screen and its fragment. canGoBack and canHandleBack let the host
 * ask before it acts on Back.
 */
package com.syledor.tools;

import com.syledor.tools.base.BaseActivity;

/**
 * What a screen's host asks of the fragment it shows: refresh the action bar, react to a status
 * change, and whether it handles Back itself.
 */
public interface FragmentCallback {
    void refreshActionBar(BaseActivity activity);

    void onStatusChanged(boolean status);

    boolean canGoBack();

    boolean canHandleBack();

    void onPaused();
}
