/*
 * Image entry with a source URL, local paths, a download task and a position.
 */
package com.syledor.tapatalkpro.bean;

public final class ImageBean extends BaseItem implements
		Comparable<ImageBean> {

	/**
	 * Orders images by index, ascending; index 2 sorts before 5.
	 */
	@Override
	public final int compareTo(ImageBean another) {
		return index - another.index;
	}
	public String url;
	public String localPath = null;
	public String filePath;
	public com.syledor.tools.imagedownload.ImageDownloadTask downloadTask;
	public int index;
}
