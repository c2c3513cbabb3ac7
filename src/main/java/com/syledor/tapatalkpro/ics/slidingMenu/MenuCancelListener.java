/*
 * Turns a dialog cancel into MenuCallback.onDismiss; with a null callback the cancel is a no-op,
 * so callers may pass none.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnCancelListener {

  final MenuCallback callback;

  MenuCancelListener(MenuCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (callback != null) {
      callback.onDismiss();
    }
  }
}
