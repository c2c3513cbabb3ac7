/*
 * Static helpers that turn a SlidingMenuActivity's toolbar navigation button into a back button
 * and hold one process-wide NavigationListener.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syledor.tapatalkadslgate.activity.R;

public final class NavigationBackHelper {
  public static NavigationListener listener;

  public static String menuFlag = "menu_flag";

  public static void setupBackNavigation(final Activity activity) {
    // Null or any other activity type is left untouched, since only SlidingMenuActivity exposes
    // the toolbar used here.
    if (activity == null || !(activity instanceof SlidingMenuActivity)) {
      return;
    }
    Toolbar toolbar = ((SlidingMenuActivity) activity).getToolbar();
    toolbar.setNavigationIcon(R.drawable.navigation_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.onBackPressed();
      }
    });
  }


  /**
   * Replaces the shared static listener; the last caller wins.
   */
  public static void setListener(NavigationListener navigationListener) {
    listener = navigationListener;
  }
}
