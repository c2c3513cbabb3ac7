package com.syledor.tapatalkpro.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache that ignores blank keys and empty bitmaps.
 */
public final class SafeDiskCache extends com.nostra13.universalimageloader.a.a.a.b
		implements ImageFileCache {
	
	public SafeDiskCache(File cacheDir, long maxSize) {
		super(cacheDir, maxSize);
	}

	@Override
	public final File a(String key) {

		// A null, empty or whitespace-only key such as "  " never reaches the parent lookup; the
		// caller gets null instead.
		if (key != null && key
                .trim().length() != 0)
			return super.a(key);
		return null;

	}

	@Override
	public final boolean a(String key, Bitmap bitmap) throws IOException {

		// Nothing is stored for a null bitmap or a blank key, and false reports that no entry was
		// written.
		if ((bitmap != null) && key != null && key.trim().length() != 0)
			return super.a(key, bitmap);

		return false;
	}

	@Override
	public final boolean a(String key, InputStream stream, com.nostra13.universalimageloader.b.c listener) throws IOException {
		return super.a(key, stream, listener);
	}

	// Reports whether a cached file exists for the key.
	@Override
	public final boolean b(String key) {
		// A blank key yields null here, so the result is false.
		File file = a(key);
		if (file != null)
			return file.exists();
		return false;
	}
}
