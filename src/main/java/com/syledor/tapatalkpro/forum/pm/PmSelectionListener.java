/*
 * Receives true when message selection mode starts and false when it ends.
 */
package com.syledor.tapatalkpro.forum.pm;

public interface PmSelectionListener {
    void onSelectionModeChanged(boolean startAction);
}
