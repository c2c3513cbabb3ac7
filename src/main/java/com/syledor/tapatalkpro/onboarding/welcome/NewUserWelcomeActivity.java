/*
 * Lays out the feed's description and one button in code; the button opens the category screen and
 * closes this one.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.onboarding.ObChooseCategoryActivity;
import com.syledor.tools.base.BaseActivity;

/**
 * The welcome to the feed: what it shows, and the way on to choosing its categories.
 */
public class NewUserWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.feedsetting_des_message);
        Button start = new Button(this);
        start.setText(R.string.welcome_choose_categories);
        start.setOnClickListener(v -> {
            // The category screen opens without the rebuild flag set here, so it shows as the
            // interests screen unless that flag was set before.
            startActivity(new Intent(this, ObChooseCategoryActivity.class));
            // Finishing after the start drops the welcome from the back stack, so Back from the
            // categories does not return to it.
            finish();
        });
        root.addView(text);
        root.addView(start);
        setContentView(root);
    }
}
