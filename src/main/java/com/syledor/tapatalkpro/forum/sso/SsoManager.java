// Stand-in for the app maker's sign-in (SSO) service: the app is not signed in to the maker's account
// here, so no forum account is ever linked to it; signing a forum in or out changes nothing and is only
// logged.
package com.syledor.tapatalkpro.forum.sso;

import android.app.Activity;
import android.util.Log;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class SsoManager {
    private static final String TAG = "SsoManager";
    /**
     * The single instance, created when the class loads and returned by getInstance.
     */
    private static final SsoManager INSTANCE = new SsoManager();

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SsoManager() {
    }

    public static SsoManager getInstance() {
        return INSTANCE;
    }

    /** Signs in to the forum (and follows it) with the app account: not signed in, so nothing. */
    public void login(Activity activity, TapatalkForum forum) {
        // Only logs: activity is not used, and forum must not be null because its name is read.
        Log.d(TAG, "not signed in to the app account; no sign-in to " + forum.getName());
    }

    /** Unlinks the forum's account from the app account: none is linked. */
    public void signOut(TapatalkForum forum) {
        // Only logs the forum's name; no state changes.
        Log.d(TAG, "no app-account link to remove for " + forum.getName());
    }
}
