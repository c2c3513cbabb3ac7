/*
 * Dialog outcome callbacks; the Menu*Listener adapters in this package forward cancel, button and
 * link events here.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

public interface MenuCallback {

  void onDismiss();

  void onSelect(int index);

  void onPositive();

  void onNegative();

  void onTextLink();

}
