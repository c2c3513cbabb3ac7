// Stand-in for the cloud-messaging client (com.google.android.a.c, obfuscated name as called; the library's
// GCMRegistrar). No push transport here: the registration id is whatever was stored, "" when never registered.
package com.google.android.a;

import android.content.Context;

public final class c {

    private c() {
    }

    /** getRegistrationId */
    public static String c(Context context) {
        // Unlike the library's getRegistrationId, there is no app-version check here that empties
        // the stored id.
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
    }
}
