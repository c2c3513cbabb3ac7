/*
 * Builds its layout in code: the avatar from bind_avatar_url, with default_avatar as the image
 * given for it, over the user name and the e-mail on two lines. Only the title depends on
 * is_bind_tid.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.BaseActivity;

/**
 * Onboarding step for the app account's avatar; with is_bind_tid it is the step that binds a forum
 * login (bind_username, bind_email, bind_avatar_url) to the app account. The maker's account service
 * is not part of this build (the app account stays signed out), so the screen shows what would be
 * bound and binds nothing.
 */
public class ObUploadAvatarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView avatar = new ImageView(this);
        ImageLoader.loadImage(getIntent().getStringExtra("bind_avatar_url"), avatar, R.drawable.default_avatar);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("bind_username") + "\n" + getIntent().getStringExtra("bind_email"));
        root.addView(avatar);
        root.addView(name);
        setContentView(root);
        if (getIntent().getBooleanExtra("is_bind_tid", false)) {
            // The title is the bind_tid_dialog_text format filled with the e-mail; without the
            // flag the activity keeps its default title.
            setTitle(getString(R.string.bind_tid_dialog_text, getIntent().getStringExtra("bind_email")));
        }
    }
}
