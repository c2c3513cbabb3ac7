/*
 * Represents the app account as always signed out. Every field is a final constant, so each
 * accessor returns a fixed value and nothing here changes it. getInstance and from ignore the
 * context and return the shared ConfigHolder.DEFAULT_INSTANCE. The package-private constructor
 * keeps code outside this package from making its own. All the feature checks (SSO, binding,
 * silent e-mail, square login) return loggedIn, so they are always off together.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

/**
 * The user's account with the app maker (app account id, name, e-mail, token). Signing in to the
 * maker's account service is not part of this build, so the account is always signed out: no id,
 * empty names and token, and none of the account's features (SSO, binding) on.
 */
public final class AccountManager {
    /**
     * An auid of 0 means no account: hasTapatalkId needs a positive id, so it is false here.
     */
    private final int auid = 0;
    private final String username = "";
    private final String email = "";
    private final String token = "";
    private final boolean loggedIn = false;

    AccountManager() {
    }

    /**
     * The context is not read; every caller gets the same instance.
     */
    public static AccountManager getInstance(Context context) {
        return ConfigHolder.DEFAULT_INSTANCE;
    }

    public static AccountManager from(Context context) {
        return getInstance(context);
    }

    public boolean isLoggedIn() { return loggedIn; }
    public boolean isLogin() { return loggedIn; }
    /**
     * The only check here that returns true.
     */
    public boolean isLoggedOut() { return !loggedIn; }
    /** Signed in through the maker's other (square) login. */
    public boolean isSquareLogin() { return loggedIn; }
    public boolean hasTapatalkId() { return auid > 0; }
    public int getAuid() { return auid; }
    public int getCurrentAuId() { return auid; }
    /**
     * Gives "0", not an empty string, while signed out.
     */
    public String getUserId() { return String.valueOf(auid); }
    public String getUsername() { return username; }
    public String getTapatalkUsername() { return username; }
    public String getAccountName() { return username; }
    public String getEmail() { return email; }
    public String getToken() { return token; }
    /** Whether forums may sign the user in with the app account. */
    public boolean isSsoEnabled() { return loggedIn; }
    /** Whether a forum login may be bound to the app account. */
    public boolean isBindEnabled() { return loggedIn; }
    /** Whether the account's e-mail still waits for its silent confirmation. */
    public boolean needConfirmSilentEmail() { return loggedIn; }
}
