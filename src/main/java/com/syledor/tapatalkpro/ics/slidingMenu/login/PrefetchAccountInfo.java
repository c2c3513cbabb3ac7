/*
 * A serializable holder, filled by AccountInfoPrefetcher.parse and passed to the login screens in
 * the account_info intent extra.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the app maker's account service knows for a forum and an app-account name: whether the forum
 * has a member for it (its user and display name), and the forum's custom register fields.
 */
public class PrefetchAccountInfo implements Serializable {
    public boolean hasUser;
    public String userName;
    public String displayName;
    /**
     * Starts as an empty list, so a forum without custom fields yields an empty list and never
     * null.
     */
    public ArrayList<CustomRegisterField> customFields = new ArrayList<>();

    public String getUsernameOrDisplayName() {
        // An empty user name falls back to the display name: userName "" with displayName "Ann"
        // gives "Ann".
        return StringUtil.isEmpty(userName) ? displayName : userName;
    }
}
