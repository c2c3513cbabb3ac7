/*
 * Lets an ad row ask the blog list to redraw: AdManager.createAdView receives one per ad row, and
 * onAdChanged makes the adapter rebind all rows.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tapatalkpro.ads.AdCampaignListener;

final class AdRefreshCallback implements AdCampaignListener {
    final BlogListAdapter adapter;
    AdRefreshCallback(BlogListAdapter blogListadapter) {
        adapter = blogListadapter;
    }

    @Override
    public final void onAdChanged() {
        adapter.notifyDataSetChanged();
    }
}
