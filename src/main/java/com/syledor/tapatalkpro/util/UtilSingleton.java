package com.syledor.tapatalkpro.util;

/**
 * The one shared instance lives in SingletonHolder, which builds it on first use.
 */
public final class UtilSingleton {

    /** Only SingletonHolder creates it. */
    UtilSingleton() {
    }

    public static UtilSingleton getInstance() {
        return SingletonHolder.defaultInstance;
    }
}
