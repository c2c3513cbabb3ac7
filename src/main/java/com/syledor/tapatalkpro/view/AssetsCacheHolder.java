/*
 * Holds the single AssetsCache, created when this holder class is first loaded.
 */
package com.syledor.tapatalkpro.view;

final class AssetsCacheHolder {
    static AssetsCache instance = new AssetsCache();
}
