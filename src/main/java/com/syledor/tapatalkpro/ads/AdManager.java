/*
 * Supplies the ad pieces for lists. getAdCampaign always answers null, so callers see no campaign,
 * and createAdView always returns a new blank View whatever its arguments. The private constructor
 * leaves only the two static methods.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

/**
 * Stand-in for the ad service: there is no campaign, so lists get no ad rows.
 */
public final class AdManager {
    private AdManager() {
    }

    /** The campaign to show in a forum's lists: none. */
    public static ForumAdCampaign getAdCampaign(ForumStatus forumStatus) {
        // Null is the only value returned, so callers must handle a missing campaign.
        return null;
    }

    /** The view of a campaign's ad: an empty view, as no ad is served. */
    public static View createAdView(Activity activity, ForumAdCampaign campaign, ArrayList<AdCampaignView> adViews,
                                    ViewGroup parent, ForumStatus forumStatus, Object topic, boolean inList,
                                    Object tag, AdCampaignListener listener) {
        // A fresh empty View on each call. It is never added to adViews and never reported to the
        // listener.
        return new View(activity);
    }
}
