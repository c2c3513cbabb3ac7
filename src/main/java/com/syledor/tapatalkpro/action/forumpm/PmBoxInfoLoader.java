/*
 * Asks the forum for its private message boxes through get_box_info and picks out the ids of the
 * INBOX and SENT boxes. The engine answers into onResponse. It reports both ids to the listener
 * when one is set, and stores them for the forum with the current time once both are non-empty.
 * The ids live in fields, so a later response that lacks a box keeps the id from an earlier one.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class PmBoxInfoLoader implements EngineResponseListener {

	private TapatalkEngine engine;
	private boolean loading;
	private OnPmBoxInfoListener listener;
	private String inboxId, sentId;
	private ForumStatus forumStatus;

	public PmBoxInfoLoader(ForumStatus forumStatus, Context context) {
		this.engine = new TapatalkEngine(this, forumStatus, context);
		this.forumStatus = forumStatus;
	}

	public void setListener(OnPmBoxInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(EngineResponse response) {
		try {
			HashMap map = (HashMap) response.getResponse();
			Object[] boxList = null;
			// The box list may come under either key; posts wins when both are present.
			if (map.containsKey("posts"))
				boxList = (Object[]) map.get("posts");
			else
				boxList = (Object[]) map.get("list");
			if (boxList != null) {
				for (Object box : boxList) {
					HashMap boxMap = (HashMap) box;
					if (boxMap.containsKey("box_type")) {
						if (boxMap.get("box_type").equals("INBOX")) {
							inboxId = (String) boxMap.get("box_id");
						} else if (boxMap.get("box_type").equals("SENT")) {
							sentId = (String) boxMap.get("box_id");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onBoxIdsLoaded(inboxId, sentId);
		}
		// A cache row needs both ids; a partial result is reported to the listener but not stored.
		if(!StringUtil.isEmpty(inboxId) && !StringUtil.isEmpty(sentId)){
			DaoManager.getPmBoxIdDao().insertOrReplace(new PmBoxId(forumStatus.getForumId(), new Date(), inboxId, sentId));
		}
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

	public void loadBoxInfo() {
		// Clears the waiting flag before the call; get_box_info is sent with no parameters.
		this.loading = false;
		final ArrayList<Object> params = new ArrayList<Object>();
		engine.call("get_box_info", params);
	}

}
