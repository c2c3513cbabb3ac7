/*
 * Only notifyDataSetChanged must be implemented. The two other hooks default to doing nothing, so
 * an adapter overrides just the changes it tracks.
 */
package com.syledor.tools;

/**
 * A list adapter that a card action asks to redraw (notifyDataSetChanged). Adapters that keep a
 * selection or rebuild their rows also hear of those changes.
 */
public interface NotifyDataSetChangedInterface {
    void notifyDataSetChanged();

    default void onSelectionChanged(Object selectedItem) {
    }

    default void onDataSetChanged() {
    }
}
