package com.syledor.tapatalkpro.cache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

/** The app's image disk cache as handed to universal-image-loader (see SafeDiskCache). */
public interface ImageFileCache extends DiskCache {
}
