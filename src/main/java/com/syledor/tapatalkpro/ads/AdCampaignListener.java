/*
 * Callback an ad view uses to tell the list holding it that the ad changed and its rows must
 * redraw.
 */
package com.syledor.tapatalkpro.ads;

/**
 * Told when an ad view's content changes, so the list that holds it redraws.
 */
public interface AdCampaignListener {
    void onAdChanged();
}
