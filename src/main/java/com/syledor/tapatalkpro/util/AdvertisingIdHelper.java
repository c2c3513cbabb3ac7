/*
 * Looks up the device's advertising ID through Google Play services and returns it, or null when
 * the lookup throws or yields nothing.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public final class AdvertisingIdHelper {
    public static String getAdvertisingId (Context c) {
        AdvertisingIdClient.Info adInfo = null;

        // Every failure is caught here, so callers only ever see a string or null.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(c);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        if (null != adInfo) {
            return adInfo.getId();
        }
        else
            return null;
    }
}
