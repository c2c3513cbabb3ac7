/*
 * Holds the write time and lifetime that every cached entry carries and decides from them whether
 * it has expired.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * An entry of CacheStore. writeTime is when it was written (ms); saveForTime is how long it stays
 * valid after that (ms), 0 meaning no limit.
 */
public class BaseCacheObject implements Serializable {

    public long writeTime;
    public long saveForTime;

    public boolean isExpired() {
        // Example: written at 1000 with saveForTime 500, it expires once the clock passes 1500; at
        // exactly 1500 it is still valid.
        return saveForTime > 0 && writeTime + saveForTime < System.currentTimeMillis();
    }
}
