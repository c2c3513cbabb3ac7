// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesRepairableException):
// Play services present but needing an update; never the case here.
package com.google.android.gms.common;

/**
 * Carries no status code or intent, unlike the library's exception with getConnectionStatusCode.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
