/*
 * Resolves the emoji image sources in BBcodeUtil's HTML to the app's drawables by file name and
 * returns null for anything it cannot resolve.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Supplies the emoji pictures of HTML text: "<img src='name.png'>" shows the app's drawable of that
 * name at text size. Other images are not fetched here (Html then shows its placeholder).
 */
public final class ActivityImageGetter implements Html.ImageGetter {
    private final Context context;

    public ActivityImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Sources with a slash, such as web addresses or paths, go to the placeholder; only bare
        // file names are looked up.
        if (StringUtil.isEmpty(source) || source.contains("/")) {
            return null;
        }
        int dot = source.lastIndexOf('.');
        // The extension after the last dot is dropped, so "emoji3.png" looks up the drawable
        // "emoji3"; a name that only starts with a dot, such as ".png", is kept whole.
        String name = dot > 0 ? source.substring(0, dot) : source;
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier gives 0 when no drawable has that name.
        if (resId == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = StringUtil.dpToPx(context, 20);
        // Without bounds the drawable would have zero size; every picture is a square of 20 dp.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
