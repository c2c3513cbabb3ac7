/*
 * Creates one UtilSingleton when this class first loads and keeps it in defaultInstance.
 */
package com.syledor.tapatalkpro.util;

final class SingletonHolder {
    static UtilSingleton defaultInstance = null;

    static {
        defaultInstance = new UtilSingleton();
    }
}
