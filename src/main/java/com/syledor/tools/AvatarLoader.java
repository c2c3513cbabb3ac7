/*
 * A non-instantiable entry point that hands avatar loads straight to ImageLoader.displayAvatar, so
 * placeholders and caching follow ImageLoader's rules.
 */
package com.syledor.tools;

import android.widget.ImageView;

/**
 * Loads a user's avatar into a view, with the placeholder until it is there.
 */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    public static void load(String url, ImageView view, int placeholderRes) {
        ImageLoader.displayAvatar(url, view, placeholderRes);
    }
}
