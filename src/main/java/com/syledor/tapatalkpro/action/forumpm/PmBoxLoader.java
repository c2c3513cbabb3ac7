/*
 * Loads one page of a private message box with get_box and hands the parsed messages, total count
 * and unread count to the listener. loadBox stores the box id, the include flag and the start
 * index in fields. parseResponse and onResponse read those fields when the answer arrives, so
 * overlapping calls on one instance share them. When users are included, each sender is saved for
 * autocomplete and the conversation rows are written to the message table. A first page that holds
 * messages is also saved in the cache under the key set by setCacheKey.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AutoCompleteDbHelper;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class PmBoxLoader implements EngineResponseListener {
	private static final String TAG = PmBoxLoader.class.getSimpleName();
	private TapatalkEngine engine;
	private OnPmBoxLoadedListener listener;
	private int startIndex;
	private boolean includeUsers;
	private int totalCount = 0;
	private int unreadCount = 0;
	private boolean loading;
	private String boxId;
	private ForumStatus forumStatus;
	private String cacheKey;
	private Activity activity;

	public PmBoxLoader(ForumStatus forumStatus, Activity activity) {
		this.forumStatus = forumStatus;
		this.activity = activity;
		engine = new TapatalkEngine(this, forumStatus, activity);
	}

	public void loadBox(String boxId, boolean includeUsers, int start, int count) {
		this.loading = false;
		this.boxId = boxId;
		this.includeUsers = includeUsers;
		this.startIndex = start;
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(this.boxId);
		params.add(startIndex);
		// The end index is inclusive: start 20 with count 10 asks for messages 20 to 29.
		params.add(startIndex + count - 1);
		engine.call("get_box", params);
	}

	private void parseResponse(EngineResponse response,
			ArrayList<PrivateMessage> pms) {
		try {
			HashMap map = (HashMap) response.getResponse();
			// The counts are kept in fields, so a response that fails to parse here leaves the
			// values from the previous response.
			this.totalCount = (Integer) map.get("total_message_count");
			this.unreadCount = (Integer) map.get("total_unread_count");
			Object[] msgList = (Object[]) map.get("list");
			final ArrayList<UserBean> users = new ArrayList<UserBean>();

			if (msgList != null) {
				for (Object msg : msgList) {
					HashMap msgmap = (HashMap) msg;
					PrivateMessage pm = null;
					if (msgmap != null) {
						pm = PrivateMessage.createPMBean(msgmap,
								activity, boxId, includeUsers);
					}
					pms.add(pm);
					if (includeUsers) {
						UserBean userBean = new UserBean();
						userBean.setForumAvatarUrl(pm.getIconUrl());
						// A sender id that is not a number leaves the uid unset.
						try {
							userBean.setUid(Integer.parseInt(pm.getMsgFromId()));
						} catch (NumberFormatException e) {
						}
						userBean.setForumUsername(pm.getMsgFrom());
						userBean.setForumUserDisplayName(pm.getMsgFromDisplay());
						users.add(userBean);
					}

				}
			}
			// Runs even when users were not included, in which case it saves an empty list.
			AutoCompleteDbHelper
					.getInstance(activity)
					.saveUsers(forumStatus.getForumId(), users);
			if(includeUsers ){
	            ArrayList<ConversationCacheItem> messages = PrivateMessage.createMessageList(response, forumStatus.tapatalkForum, boxId);
				DaoManager.getMessageDao().insertOrReplaceInTx(messages);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	public void setListener(OnPmBoxLoadedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(EngineResponse response) {
		ArrayList<PrivateMessage> pms = new ArrayList<PrivateMessage>();

		parseResponse(response, pms);
		// Only the first page is cached, and only when it held messages. The listener is told even
		// if parsing failed, and gets whatever messages were collected.
		if (this.startIndex == 0 && pms.size() > 0) {
			cacheMessages(pms);
		}
		if (listener != null) {
			listener.onLoaded(pms, totalCount, unreadCount);
		}
	}

	/**
	 * The answer arrives at onResponse like a box page, so it is parsed with the fields from the
	 * last loadBox call.
	 */
	public void deleteMessage(String currentBox) {
		this.loading = false;
		final ArrayList<Object> params = new ArrayList<Object>();
		params.add(currentBox);
		engine.call("delete_message", params);
	}

	/**
	 * Caches the loaded messages for the forum.
	 * 
	 * @param pms
	 *            loaded messages.
	 */
	public void cacheMessages(ArrayList<PrivateMessage> pms) {
		CacheManager.getInstance(activity).saveMessages(cacheKey, pms, -1);
	}

	@Override
	public void setWaiting(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean isWaiting() {
		return this.loading;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * As with deleteMessage, the answer goes through onResponse. The second parameter is 1 for XF
	 * forums and 2 for all others.
	 */
	public void deleteConversation(String currentBox) {
		final ArrayList<Object> params = new ArrayList<Object>();
		params.add(currentBox);
		if (forumStatus.isXF())
			params.add(1);
		else
			params.add(2);
		engine.call("delete_conversation", params);
	}

}
