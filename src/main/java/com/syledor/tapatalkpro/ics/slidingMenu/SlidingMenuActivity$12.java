package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.subscribe.SubscribeTopicsCallback;
import com.syledor.tapatalkpro.cache.SubscribeTopic;

import java.util.ArrayList;

final class SlidingMenuActivity$12 implements SubscribeTopicsCallback {

	SlidingMenuActivity$12(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSubscribeTopicsLoaded(ArrayList<SubscribeTopic> subscribeTopics) {
		// An empty list leaves the forum's earlier local subscriptions in place.
		if (subscribeTopics.size() > 0)
			activity.forumStatus.tapatalkForum.setLocalSubscribeTopics(subscribeTopics);
	}

	final SlidingMenuActivity activity;
}
