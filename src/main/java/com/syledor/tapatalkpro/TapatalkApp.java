/*
 * Application object that runs once per process. onCreate stores itself for getInstance, opens the
 * database through DaoManager, and configures the shared image loader, whose memory cache it
 * keeps. getInstance returns null until onCreate has run.
 */
package com.syledor.tapatalkpro;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SafeDiskCache;

import java.io.File;

/**
 * The application: opens tk_forum.db (DaoManager) and sets up universal-image-loader with a
 * memory cache and the SafeDiskCache, whose files expire after a week.
 */
public class TapatalkApp extends Application {

    /**
     * 7 × 24 × 3600 = 604800 seconds.
     */
    private static final long IMAGE_MAX_AGE_SECONDS = 7 * 24 * 3600;

    private static TapatalkApp instance;

    public ImageLoader imageLoader;
    public MemoryCache memoryCache;

    public static TapatalkApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoManager.init(this);
        imageLoader = ImageLoader.getInstance();
        // Configures the loader singleton for the whole process. The memory cache takes an eighth
        // of the heap limit, e.g. 32 MB of a 256 MB heap. By default, images go to both the memory
        // and the disk cache.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
                .diskCache(new SafeDiskCache(new File(getCacheDir(), "images"), IMAGE_MAX_AGE_SECONDS))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());
        // Kept so other code can reach the loader's memory cache directly.
        memoryCache = imageLoader.getMemoryCache();
    }

    /** The image loader for a forum's screens; all forums share the one loader. */
    public ImageLoader getImageLoader(ForumStatus forumStatus) {
        return imageLoader;
    }

    /**
     * Returns the same loader as getImageLoader under a second name.
     */
    public ImageLoader getImageManager(ForumStatus forumStatus) {
        return getImageLoader(forumStatus);
    }
}
