/*
 * Pairs one image URL with its target view. ImageDownloadManager calls the package-private start
 * to load it through ImageLoader, and Image wraps the view so callers can clear it later.
 */
package com.syledor.tools.imagedownload;

import android.widget.ImageView;

import com.syledor.tools.ImageLoader;

/**
 * The download of one image of a post into the view that shows it. image.release() drops the shown
 * picture again when the post's images are cleared.
 */
public final class ImageDownloadTask {
    public final String url;
    public final Image image;

    public ImageDownloadTask(String url, ImageView view) {
        this.url = url;
        this.image = new Image(view);
    }

    void start() {
        // 0 loads without a placeholder or an appear animation.
        ImageLoader.displayImage(url, image.view, 0);
    }

    /** The view a downloaded image is shown in. */
    public static final class Image {
        final ImageView view;

        Image(ImageView view) {
            this.view = view;
        }

        public void release() {
            // Drops the shown drawable so the view no longer holds the picture.
            view.setImageDrawable(null);
        }
    }
}
