package com.syledor.tapatalkpro.util;

/**
 * Called once, on the first provider change that finds the download successful; the helper then
 * stops watching the provider.
 */
public interface DownloadCallback {

	/**
	 * Called when download complete
	 */
	public abstract void onDownloadComplete();
}
