/*
 * Wraps Universal Image Loader's age-limited disk cache so that lookups, bitmap saves and removals
 * with a null or whitespace-only key return null or false instead of reaching the base cache.
 * Stream saves are passed through unchecked.
 */
package com.syledor.tapatalkpro.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache that ignores blank keys and empty bitmaps.
 */
public final class SafeDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache
		implements ImageFileCache {
	
	public SafeDiskCache(File cacheDir, long maxAgeSeconds) {
		super(cacheDir, maxAgeSeconds);
	}

	@Override
	public final File get(String key) {

		if (key != null && key
                .trim().length() != 0)
			return super.get(key);
		return null;

	}

	@Override
	public final boolean save(String key, Bitmap bitmap) throws IOException {

		if ((bitmap != null) && key != null && key.trim().length() != 0)
			return super.save(key, bitmap);

		return false;
	}

	@Override
	public final boolean save(String key, InputStream stream, com.nostra13.universalimageloader.utils.IoUtils.CopyListener listener) throws IOException {
		// There is no key check here, so a blank key reaches the base cache.
		return super.save(key, stream, listener);
	}

	// Deletes the cached file for the key.
	@Override
	public final boolean remove(String key) {
		// Going through get first makes a null or blank key return false without calling the base
		// remove.
		File file = get(key);
		if (file != null)
			return super.remove(key);
		return false;
	}
}
