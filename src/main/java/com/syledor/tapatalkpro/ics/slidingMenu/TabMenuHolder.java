/*
 * Keeps one menu row's view references so the adapter can reuse them.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one left-menu row (TabMenuAdapter).
 */
final class TabMenuHolder {
    TextView tabName;
    ImageView tabLogo;
    TextView unreadView;
}
