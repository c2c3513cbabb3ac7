/*
 * Holds an ad campaign's network and location. Both start as empty strings and the class itself
 * never sets them, so isDfp and isAdmob read false and getLocation returns "".
 */
package com.syledor.tapatalkpro.ads;

/**
 * Stand-in for the ad service: an ad campaign of a forum, with its network and its place ("top" or
 * "bottom") in a page. AdManager serves none.
 */
public final class ForumAdCampaign {
    private String network = "";
    private String location = "";

    public boolean isDfp() {
        // The constant goes first in equals, so a null network would still give false instead of
        // throwing.
        return "dfp".equals(network);
    }

    public boolean isAdmob() {
        return "admob".equals(network);
    }

    public String getLocation() {
        return location;
    }
}
