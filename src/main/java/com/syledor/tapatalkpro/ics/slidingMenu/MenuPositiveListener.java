/*
 * Forwards a view click to MenuCallback.onPositive, and ignores the click when no callback was
 * given.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

final class MenuPositiveListener implements View.OnClickListener {

  final MenuCallback callback;

  MenuPositiveListener(MenuCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    if (callback != null) {
      callback.onPositive();
    }
  }

}
