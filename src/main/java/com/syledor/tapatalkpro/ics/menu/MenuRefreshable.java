/*
 * A single-method contract for components whose rows can be reloaded.
 */
package com.syledor.tapatalkpro.ics.menu;

/**
 * A menu (the forum's left menu) that can reload its rows, e.g. after a conversation changed.
 */
public interface MenuRefreshable {
    void refresh();
}
