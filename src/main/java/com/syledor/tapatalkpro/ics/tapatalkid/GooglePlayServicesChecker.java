/*
 * Wraps the availability check of Google Play services so callers need only a context.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether Google Play services, which the push transport needs, are on the device: 0 (SUCCESS)
 * when they are, else their ConnectionResult code.
 */
public final class GooglePlayServicesChecker {
    /**
     * A static helper only; it is never instantiated.
     */
    private GooglePlayServicesChecker() {
    }

    public static int checkAvailability(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
