/*
 * Builds a scrolling vertical column of image views, one for each URL in the "images" string-array
 * extra, and loads each through ImageLoader.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;

/**
 * Shows the images whose URLs the extra "images" lists, one under the other.
 */
public class SyledorGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the screen is created with it.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        String[] urls = getIntent().getStringArrayExtra("images");
        // A missing extra gives null and leaves the column empty.
        for (int i = 0; urls != null && i < urls.length; i++) {
            ImageView image = new ImageView(this);
            // Keeps each image's aspect ratio when it is scaled to the view.
            image.setAdjustViewBounds(true);
            list.addView(image);
            // 0 loads without a placeholder or an appear animation.
            ImageLoader.displayImage(urls[i], image, 0);
        }
    }
}
