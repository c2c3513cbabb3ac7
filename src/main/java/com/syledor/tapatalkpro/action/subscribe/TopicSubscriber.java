/*
 * Subscribes or unsubscribes a topic through a TapatalkEngine created on each call, marking the
 * Topic locally and showing a short toast at once. onResponse does nothing, so the local flag, the
 * toast and, on unsubscribe, the removal from the forum's topic list never depend on the server's
 * answer.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class TopicSubscriber implements EngineResponseListener {
	
	private Activity activity;
	private boolean waiting;
	private TapatalkEngine engine;
	
	public TopicSubscriber(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only forumStatus is checked, so topic must be non-null.
	 */
	public final void subscribeTopic(ForumStatus forumStatus, Topic topic) {
		if (forumStatus == null)
			return;
		
		this.engine = new TapatalkEngine(this, forumStatus, activity);
		this.waiting = false;
		ArrayList<String> param = new ArrayList<String>();
		param.add(topic.getId());
		// The flag is set before the call, so it stays true even if the request fails.
		topic.setSubscribe(true);
		this.engine.call(subscribeTopicAction, param);
		String message = activity.getString(R.string.subscribe_topic_message);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	public final void unsubscribeTopic(ForumStatus forumStatus, Topic topic) {
		if (forumStatus == null || topic == null)
			return;
		
		this.engine = new TapatalkEngine(this, forumStatus, activity);
		this.waiting = false;
		ArrayList<String> param = new ArrayList<String>();
		param.add(topic.getId());
		topic.setSubscribe(false);
		this.engine.call(unsubscribeTopicAction, param);
		String message = activity.getString(R.string.unsubscribe_topic_message);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		// Runs after the call and the toast; subscribeTopic has no matching step for the forum's
		// list.
		forumStatus.tapatalkForum.unSubscribeTopic(topic.getId());
	}

	@Override
	public final void onResponse(EngineResponse engineResponse) {
	}

	@Override
	public final void setWaiting(boolean waiting) {
		// Each request resets it to false.
		this.waiting = waiting;
	}
	
	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final boolean isWaiting() {
		return waiting;
	}

	/**
	 * Static and non-final, so each request reads whatever value these hold at call time.
	 */
	public static String subscribeTopicAction = "subscribe_topic";
	public static String unsubscribeTopicAction = "unsubscribe_topic";
}
