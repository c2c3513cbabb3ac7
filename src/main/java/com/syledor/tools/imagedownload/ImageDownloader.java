/*
 * A public entry point that forwards a list of tasks, with the activity as their context, to
 * ImageDownloadManager, which starts them in order.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;

import java.util.List;

/**
 * The app's image downloader: handed to universal-image-loader as the downloads' extra, and
 * starting the image downloads of a list of posts.
 */
public final class ImageDownloader {

    public static void download(List<ImageDownloadTask> tasks, Activity activity, boolean preload) {
        ImageDownloadManager.startDownloads(tasks, activity, preload);
    }
}
