package com.syledor.tapatalkpro.util;

/**
 * May be called more than once, because every provider change that finds the download successful
 * calls it again.
 */
public interface DownloadCallback {

	/**
	 * Called when download complete
	 */
	public abstract void onDownloadComplete();
}
