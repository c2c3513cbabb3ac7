/*
 * Forwards a view click to MenuCallback.onNegative, and ignores the click when no callback was
 * given.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

final class MenuNegativeListener implements View.OnClickListener {

  final MenuCallback callback;

  MenuNegativeListener(MenuCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    if (callback != null) {
      callback.onNegative();
    }
  }

}
