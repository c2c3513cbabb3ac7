/*
 * Declares no methods; NavigationBackHelper only stores an instance of it in a static field.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

public interface NavigationListener {

}
