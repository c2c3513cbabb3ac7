/*
 * Builds in code, with no layout resource, the placeholder row for a list with no entries.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row a list shows when it has nothing to list: a picture and a message.
 */
public class NoTopicView {

    /**
     * Makes new views on every call: a vertical LinearLayout centred both ways, holding the
     * drawable and then the centred message below it. Nothing is cached, so each caller owns the
     * view it gets.
     */
    public View getItemView(Activity activity, int drawableRes, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(activity);
        image.setImageResource(drawableRes);
        layout.addView(image);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        return layout;
    }
}
