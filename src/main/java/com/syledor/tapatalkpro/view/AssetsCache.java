package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Single shared holder of an AssetManager, created through AssetsCacheHolder.
 */
public final class AssetsCache {

    private AssetManager assetManager;

    /**
     * Package-private so the holder can build the single instance.
     */
    AssetsCache() {
    }

    // Shared instance; the asset manager is taken from the first context passed in.
    public static AssetsCache getInstance(Context context) {
        // The first context seen sets the asset manager; later contexts do not replace it.
        AssetsCache assetsCache = AssetsCacheHolder.instance;
        if (assetsCache.assetManager == null) {
            assetsCache.assetManager = context.getAssets();
        }
        return assetsCache;
    }
}
