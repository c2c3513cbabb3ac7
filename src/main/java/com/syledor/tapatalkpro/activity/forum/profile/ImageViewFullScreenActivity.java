package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.BaseActivity;

/**
 * Shows one image, the intent's data URL, over the whole screen.
 */
public class ImageViewFullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        if (getIntent().getData() != null) {
            ImageLoader.displayImage(getIntent().getData().toString(), image, 0);
        }
    }
}
