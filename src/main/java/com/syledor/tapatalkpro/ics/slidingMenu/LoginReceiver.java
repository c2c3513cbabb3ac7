/*
 * Broadcast receiver for the sliding_menu_broadcase_fliter_login action. It swaps in the
 * ForumStatus carried by the intent and tells the owning SlidingMenuActivity to refresh its
 * logged-in state.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;

final class LoginReceiver extends BroadcastReceiver {

  final SlidingMenuActivity activity;

  LoginReceiver(SlidingMenuActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if ("sliding_menu_broadcase_fliter_login".equals(action)) {
        ForumStatus newStatus = (ForumStatus) intent.getSerializableExtra("tag_javabean_forumstatus");
        // Only acts when the activity already holds a status; otherwise the broadcast is ignored.
        if (activity.forumStatus != null) {
          activity.forumStatus = newStatus;
          activity.updateLoginState(true);
        }
      }
    }
  }

}
