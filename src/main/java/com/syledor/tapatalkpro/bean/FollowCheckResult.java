/*
 * Wraps the follow-status profiles in the order they were asked for. The list is kept and returned
 * as passed in, so later changes to it show through getProfiles.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * The follow status of the forum users asked about, in the order asked.
 */
public class FollowCheckResult {
    private final ArrayList<ProfilesCheckFollowBean> profiles;

    public FollowCheckResult(ArrayList<ProfilesCheckFollowBean> profiles) {
        this.profiles = profiles;
    }

    public ArrayList<ProfilesCheckFollowBean> getProfiles() {
        return profiles;
    }
}
