/*
 * Declares two no-argument callbacks, onRefresh and onLoginChanged, for implementers to supply.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

public interface MenuActionListener {

	public void onRefresh();
	public void onLoginChanged();
}
