/*
 * Sets the VIP badge drawable on the given image view; the class only holds this static helper.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.widget.ImageView;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The badge of users with a VIP status.
 */
public final class VipIconHelper {
    private VipIconHelper() {
    }

    public static void showVipIcon(Activity activity, ImageView icon) {
        icon.setImageResource(R.drawable.vip_icon);
    }
}
