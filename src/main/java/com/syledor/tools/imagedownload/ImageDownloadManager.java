/*
 * Starts each task in list order by calling its start method, which hands the URL and view to
 * ImageLoader. An empty list starts nothing.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;

import java.util.List;

/**
 * Starts the image downloads of a post; each image is shown in its view when it has arrived.
 */
public final class ImageDownloadManager {
    private ImageDownloadManager() {
    }

    public static void startDownloads(List<ImageDownloadTask> tasks, Context context, boolean preload) {
        for (ImageDownloadTask task : tasks) {
            task.start();
        }
    }
}
