/*
 * Changes a user's forum and subforum subscriptions along two paths. Feed-settings requests are
 * built by FeedSettingsApi and sent through ActionSender, after which ForumManager updates the
 * stored forum. Engine calls to subscribe_forum and unsubscribe_forum go through a TapatalkEngine
 * made fresh on each call, and are sent only when the forum reports API level 3 or higher and
 * isSubscribeForum. The forumStatus, engine and callback fields are shared by these calls, and
 * onResponse answers whichever callback unsubscribeForumWithCallback last set.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.FeedSettingsApi;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Sends subforum subscription changes and keeps the local TapatalkForum subscription list in step,
 * saving each change on the stored forum through ForumManager.
 */
public final class ForumSubscriber implements EngineResponseListener {

	private ForumStatus forumStatus;
	private Activity activity;
	private TapatalkEngine engine;
	private SubscribeCallback callback;

	public ForumSubscriber(Activity activity) {
		this.activity = activity;
	}

	public final int unsubscribeSubforum(TapatalkForum tapatalkForum,
			Subforum subforum) {
		// A null tapatalkForum or subforum returns -1 without sending anything.
		if (tapatalkForum == null || subforum == null)
			return -1;
		String forumId = tapatalkForum.getId().toString();
		String id = subforum.getSubforumId();
		String content = FeedSettingsApi.buildUnsubscribeSubforumRequest(activity, forumId, id);
		// Sent with no callback, so the local update below does not wait for the remote result.
		ActionSender.sendWithCallback(activity, content, null);

		// The saved list decides, as the caller's copy may be older than another screen's change.
		return ForumManager.updateSubscribeSubForum(activity, tapatalkForum, subforum, false);
	}

	/**
	 * Sends unsubscribe_forum. A call goes out only at API level 3 or higher on a forum with
	 * isSubscribeForum set; otherwise just the engine is created. subforum is not null-checked and
	 * must be non-null when the call is made.
	 */
	public final void unsubscribeForumRemote(ForumStatus forumStatus,
			Subforum subforum) {
		if (forumStatus == null)
			return;
		this.forumStatus = forumStatus;
		this.engine = new TapatalkEngine(this, forumStatus, activity);
		if ((forumStatus.getApiLevel() >= 3) && forumStatus.isSubscribeForum()) {
			ArrayList<String> param = new ArrayList<String>();
			param.add(subforum.getSubforumId());
			this.engine.call(unsubscribeForumAction, param);
		}
	}
	
	/**
	 * Same as unsubscribeForumRemote, but it also stores the callback that onResponse answers.
	 */
	public final void unsubscribeForumWithCallback(ForumStatus forumStatus,
			Subforum subforum, SubscribeCallback callback) {
		if (forumStatus == null)
			return;
		this.callback = callback;
		this.forumStatus = forumStatus;
		this.engine = new TapatalkEngine(this, forumStatus, activity);
		if ((forumStatus.getApiLevel() >= 3) && forumStatus.isSubscribeForum()) {
			ArrayList<String> param = new ArrayList<String>();
			param.add(subforum.getSubforumId());
			this.engine.call(unsubscribeForumAction, param);
		}
	}

	public final void addSubscribedSubforum(TapatalkForum tapatalkForum,
			Subforum subforum, int index) {
		if (tapatalkForum == null || subforum == null)
			return;
		// The subforum name is encoded before it goes into the request.
		String name = StringUtil.encode(subforum.getName());
		String content = FeedSettingsApi.buildSubscribeSubforumRequest(activity,
				tapatalkForum.getId().intValue(), subforum.getSubforumId(),
				name, subforum.isSubOnly().booleanValue(), 1);
		ActionSender.send(activity, content);
		// The stored list is updated right after sending, without waiting for a reply.
		ForumManager.updateSubscribeSubForum(activity, tapatalkForum, subforum, true);
	}

	/**
	 * Loads the forum status with the loader's true flag, then runs unsubscribeForumWithCallback. A
	 * failed load or a forum-only result does nothing.
	 */
	public final void refreshSubforumSubscription(TapatalkForum tapatalkForum,
			final Subforum subforum, final SubscribeCallback callback) {
		if (tapatalkForum == null)
			return;
		new ForumStatusLoader(activity, tapatalkForum).load(true,
				new ForumStatusCallback() {

					@Override
					public final void onForumStatusLoaded(ForumStatus forumStatus) {
						if (forumStatus == null)
							return;
						unsubscribeForumWithCallback(forumStatus, subforum, callback);
					}

					@Override
					public final void onForumStatusFailed(boolean isCloudFlare,
							String error) {
					}
				});
	}

	/**
	 * Ignored; isWaiting reports false regardless.
	 */
	@Override
	public final void setWaiting(boolean waiting) {
	}

	@Override
	public final boolean isWaiting() {
		return false;
	}

	@Override
	public final void onResponse(EngineResponse engineResponse) {
		// callback is set only by unsubscribeForumWithCallback and is never cleared, so later
		// responses to unsubscribeForumRemote also reach it.
		if (this.callback != null) {
			this.callback.onSubscribeResult(engineResponse.isSuccess());
		}
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	/**
	 * Repeats the steps of addSubscribedSubforum, without the index argument.
	 */
	public final void saveSubscribedSubforum(TapatalkForum tapatalkForum,
			Subforum subforum) {
		
		if (tapatalkForum == null || subforum == null)
			return;
		String name = StringUtil.encode(subforum.getName());
		String content = FeedSettingsApi.buildSubscribeSubforumRequest(activity,
				tapatalkForum.getId().intValue(), subforum.getSubforumId(),
				name, subforum.isSubOnly().booleanValue(), 1);
		ActionSender.send(activity, content);
		ForumManager.updateSubscribeSubForum(activity, tapatalkForum, subforum, true);
	}

	public final void subscribeWithToast(ForumStatus forumStatus,
			Subforum subforum) {
		if (forumStatus == null || subforum == null)
			return;
		this.forumStatus = forumStatus;
		// The engine is created with a null listener rather than this object, so onResponse plays
		// no part here.
		this.engine = new TapatalkEngine(null, forumStatus, activity);
		// Sub-only subforums and those that cannot be subscribed are skipped, as are forums below
		// API level 3 or without isSubscribeForum.
		if ((forumStatus.getApiLevel() >= 3) && subforum.canSubscribe()
				&& !subforum.isSubOnly().booleanValue()
				&& forumStatus.isSubscribeForum()) {
			ArrayList<String> param = new ArrayList<String>();
			param.add(subforum.getSubforumId());
			this.engine.call(subscribeForumAction, param);
		}
		// The toast appears whether or not the call was sent, with the subforum name appended to
		// the resource text.
		String message = activity.getString(R.string.subscribeforum_message)
				+ subforum.getName();
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Action names shared by the engine calls above; because they are static and non-final, a
	 * change here affects every instance.
	 */
	public static String unsubscribeForumAction = "unsubscribe_forum";
	public static String subscribeForumAction = "subscribe_forum";

}
