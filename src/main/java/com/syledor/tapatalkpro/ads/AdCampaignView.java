package com.syledor.tapatalkpro.ads;

/**
 * Stand-in for the ad service: one ad shown in a list. No campaign is served, so none is made.
 */
public final class AdCampaignView {
}
