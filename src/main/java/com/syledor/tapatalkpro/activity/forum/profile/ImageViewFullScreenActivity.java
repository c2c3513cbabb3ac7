/*
 * Fills the activity with a single ImageView and loads the image from the intent's data URI.
 * opener builds the click listener that starts this activity with that URI.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.BaseActivity;

/**
 * Shows one image, the intent's data URL, over the whole screen.
 */
public class ImageViewFullScreenActivity extends BaseActivity {

    /** A tap that opens the image at the URL here. */
    public static View.OnClickListener opener(String url) {
        // The listener starts the activity from the tapped view's own context, so it works
        // wherever the view is shown.
        return v -> v.getContext().startActivity(new Intent(v.getContext(), ImageViewFullScreenActivity.class).setData(Uri.parse(url)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, which Android needs for the theme to reach
        // this activity's views.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        // Without data the screen stays an empty image view.
        if (getIntent().getData() != null) {
            ImageLoader.displayImage(getIntent().getData().toString(), image, 0);
        }
    }
}
