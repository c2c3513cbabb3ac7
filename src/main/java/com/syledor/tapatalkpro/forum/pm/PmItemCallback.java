/*
 * Combines the list and selection-mode interfaces with a background refresh call.
 */
package com.syledor.tapatalkpro.forum.pm;

/**
 * What a PM list offers its selection mode: the list operations (PmListCallback), the mode's start
 * and end (PmSelectionListener), and a background refresh after a theme change.
 */
public interface PmItemCallback extends PmListCallback, PmSelectionListener {
    void updateBackground();
}
