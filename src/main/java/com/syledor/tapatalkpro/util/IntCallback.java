/*
 * Callback contract that hands a single int value to its implementer.
 */
package com.syledor.tapatalkpro.util;

public interface IntCallback {
    void onValue(int val);
}
