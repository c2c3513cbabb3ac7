/*
 * Wraps one runtime permission request chosen by a small index. PERMISSIONS and SHOWN_KEYS are
 * parallel arrays and code picks the same position in both. The index is also the request code, so
 * the activity's permission callback can map a result back to its permission.
 */
package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for one runtime permission; the request code is the permission's number:
 * 0 accounts, 1 phone state, 2 storage (write), 3 location. The prompt is recorded under the
 * matching AppPrefs "...PromptShownKey".
 */
public final class PermissionHelper {
    /**
     * The order must match SHOWN_KEYS and the codes listed in the class comment.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] SHOWN_KEYS = {AppPrefs.getAccountsPromptShownKey,
            AppPrefs.readPhoneStatePromptShownKey, AppPrefs.writeOnStoragePromptShownKey,
            AppPrefs.accessLocationPromptShownKey};
    private final Activity activity;
    private final int code;

    /**
     * code is not checked here; outside 0 to 3, requestPermission throws
     * ArrayIndexOutOfBoundsException before asking.
     */
    public PermissionHelper(Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public void requestPermission() {
        // The prompt is recorded before the system dialog appears, whatever the user answers;
        // apply writes in the background.
        AppPrefs.getDefaultPrefs(activity).edit().putBoolean(SHOWN_KEYS[code], true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSIONS[code]}, code);
    }
}
