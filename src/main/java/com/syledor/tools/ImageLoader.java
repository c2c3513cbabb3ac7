/*
 * Wraps universal-image-loader's singleton with app defaults. Every load caches in memory and on
 * disk. The int argument is checked for its resource type and becomes either placeholders or an
 * appear animation. loadImage, display and displayAvatar all forward to displayImage. The forum
 * helpers first resolve a relative icon URL and pick a light or dark default by theme.
 */
package com.syledor.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

import java.net.URL;

/**
 * Static helpers over universal-image-loader (set up by TapatalkApp). The int argument is either
 * a drawable shown while loading and for a missing or failed image, or an anim resource played
 * when a downloaded image appears.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void displayImage(String url, ImageView view, int resId) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        // A resource id of 0 skips both branches and leaves the library's defaults. The type-name
        // lookup needs a real resource id.
        if (resId != 0 && "anim".equals(view.getResources().getResourceTypeName(resId))) {
            // The custom displayer replaces the default one, so an anim id gives no placeholder.
            // The animation runs only for images fetched from the network, not for those from the
            // memory or disk cache.
            options.displayer((bitmap, imageAware, loadedFrom) -> {
                imageAware.setImageBitmap(bitmap);
                View shown = imageAware.getWrappedView();
                if (shown != null && loadedFrom == LoadedFrom.NETWORK)
                    shown.startAnimation(AnimationUtils.loadAnimation(shown.getContext(), resId));
            });
        } else if (resId != 0) {
            // The same drawable covers loading, an empty or null URL, and a failed load.
            options.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options.build());
    }

    public static void loadImage(String url, ImageView view, int placeholderRes) {
        displayImage(url, view, placeholderRes);
    }

    public static void display(String url, ImageView view, int placeholderRes) {
        displayImage(url, view, placeholderRes);
    }

    public static void displayAvatar(String url, ImageView view, int placeholderRes) {
        displayImage(url, view, placeholderRes);
    }

    /** A user avatar of a forum; a relative icon URL is taken relative to the forum URL. */
    public static void loadAvatar(Context context, String forumUrl, String iconUrl, ImageView view) {
        displayImage(resolve(forumUrl, iconUrl), view, ThemeSettings.isLightTheme(context)
                ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
    }

    /** A forum icon; a relative icon URL is taken relative to the forum URL. */
    public static void displayIcon(Context context, String forumUrl, String iconUrl, ImageView view) {
        displayImage(resolve(forumUrl, iconUrl), view, ThemeSettings.isLightTheme(context)
                ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
    }

    private static String resolve(String forumUrl, String url) {
        // Absolute http or https URLs, empty or null icons, and a missing forum URL are all
        // returned unchanged.
        if (url == null || url.length() == 0 || url.startsWith("http://") || url.startsWith("https://")
                || forumUrl == null)
            return url;
        try {
            // The added slash makes the forum URL count as a directory. A forum URL ending in
            // /forum with the icon img/a.png gives /forum/img/a.png; without the slash the last
            // segment would be replaced. An icon starting with / replaces the whole path.
            return new URL(new URL(forumUrl.endsWith("/") ? forumUrl : forumUrl + "/"), url).toString();
        } catch (Exception e) {
            // A malformed forum URL falls back to the icon URL as given.
            return url;
        }
    }
}
