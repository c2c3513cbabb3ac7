/*
 * Builds two check boxes for the slow-network keys and offers readers that combine them with the
 * current network type. The isShow readers return the stored choice, which defaults to true. The
 * canLoad readers return true outright when NetworkUtil.getNetworkType gives 1 and otherwise fall
 * back to the stored choice.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.net.NetworkUtil;

/**
 * The slow-connection settings (channel edit_slowconnection): whether avatars and images load on a
 * mobile or no network. On Wi-Fi they always load (canLoad*).
 */
public class EditSlowConnectionFragment extends PreferenceFragment {
    public static final String KEY_SLOW_AVATARS = "prefernece.slow_show_avatars";
    public static final String KEY_SLOW_IMAGES = "prefernece.slow_show_images";

    public static EditSlowConnectionFragment newInstance() {
        return new EditSlowConnectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.settings_slow_connection);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        EditViewFragment.addCheckBox(screen, KEY_SLOW_AVATARS, R.string.settings_slow_avatars, true);
        EditViewFragment.addCheckBox(screen, KEY_SLOW_IMAGES, R.string.settings_slow_images, true);
        setPreferenceScreen(screen);
    }

    public static boolean isShowAvatarOnSlowNetwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SLOW_AVATARS, true);
    }

    public static boolean isShowImageOnSlowNetwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SLOW_IMAGES, true);
    }

    public static boolean canLoadAvatars(Context context) {
        // For example, network type 1 gives true even if the avatar box is unticked, while any
        // other type with the box unticked gives false.
        return NetworkUtil.getNetworkType(context) == 1 || isShowAvatarOnSlowNetwork(context);
    }

    public static boolean isImageLoadingEnabled(Context context) {
        // Delegates to canLoadAvatars, so its answer changes with the avatar check box and the
        // network type.
        return canLoadAvatars(context);
    }

    public static boolean canLoadImages(Context context) {
        return NetworkUtil.getNetworkType(context) == 1 || isShowImageOnSlowNetwork(context);
    }
}
