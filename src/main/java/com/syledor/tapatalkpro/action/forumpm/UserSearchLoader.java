/*
 * Searches a forum's users by name and passes the parsed users and the server's result text to the
 * listener given at construction. search uses a fixed method, the first page and a page size of
 * 20, while searchPage lets the caller choose all three. Both send the name as bytes and share one
 * engine whose answers come to onResponse. Found users are also saved in the forum's autocomplete
 * cache.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AutoCompleteDbHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSearchLoader implements EngineResponseListener {
	private static final String TAG = UserSearchLoader.class.getSimpleName();
	private TapatalkEngine engine;
	private OnUserSearchListener listener;
	private String searchMethod = "search_user";
	private int pageNumber = 1;
	private int pageSize = 20;
	private AutoCompleteDbHelper cache;
	private ForumStatus forumStatus;
	private Activity activity;
	private String lastSearchMethod ;

	public UserSearchLoader(ForumStatus forumStatus, Activity activity,
			OnUserSearchListener listener) {
		super();
		this.forumStatus = forumStatus;
		this.engine = new TapatalkEngine(this, forumStatus, activity);
		this.listener = listener;
		this.cache = AutoCompleteDbHelper.getInstance(activity);
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<UserBean> parseUsers(EngineResponse response) {
		ArrayList<UserBean> users = new ArrayList<UserBean>();
		if (response != null) {
			HashMap result = (HashMap) response.getResponse();
			if (result.containsKey("list")) {
				Object[] userList = (Object[]) result.get("list");
				for (Object user : userList) {
					HashMap userMap = (HashMap) user;
					UserBean userBean = new UserBean();
					String userId = (String) userMap.get("user_id");
					try {
						userBean.setUid(Integer.parseInt(userId));
					} catch (NumberFormatException e) {
						// Do nothing...
					}
					try {
						byte[] nameByte = null;
						// The name key falls back from user_name to username to post_author_name.
						// A missing name leaves the bean's names unset.
						if (userMap.containsKey("user_name")) {
							nameByte = (byte[]) userMap.get("user_name");
						} else if (userMap.containsKey("username")) {
							nameByte = (byte[]) userMap.get("username");
						} else {
							nameByte = (byte[]) userMap.get("post_author_name");
						}
						String name = new String(nameByte, "utf-8");
						userBean.setForumUserDisplayName(name);
						userBean.setForumUsername(name);
					} catch (Exception e) {
					}
					userBean.setForumAvatarUrl((String) userMap.get("icon_url"));
					users.add(userBean);
				}
			}
		}
		return users;
	}

	@Override
	public void onResponse(EngineResponse response) {
		
		ArrayList<UserBean> users = null;
		// Any parse failure leaves users null, and the listener is still called with null.
		try {
			users = parseUsers(response);
		} catch (Exception e) {
		}
		if (users != null && users.size() > 0)
			cache.saveUsers(forumStatus.getForumId(), users);
		if (listener != null) {
			// Stays null if the response cannot be wrapped as a map; otherwise it is read with an
			// empty default.
			String sourceText = null ;
			try {
				ResponseMap responseMap = new ResponseMap( (HashMap) response.getResponse());
				sourceText =  responseMap.getString("result_text", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onUsersLoaded(users, sourceText);
		}
	}



	public void search(String name) {
		ArrayList<Object> params = new ArrayList<Object>();
		// The name is encoded with the platform default charset.
		params.add(name.getBytes());
		params.add(pageNumber);
		params.add(pageSize);
		engine.call(searchMethod, params);
	}
	public void searchPage(String name ,int page ,int pageSize ,String searchMethod){
		// Records the chosen method in a field; the paging fields used by search are not changed.
		lastSearchMethod = searchMethod ;
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name.getBytes());
		params.add(page);
		params.add(pageSize);
		engine.call(searchMethod, params);
	}

	@Override
	public void setWaiting(boolean loading) {

	}

	/**
	 * Always reports not waiting, and setWaiting keeps no state.
	 */
	@Override
	public boolean isWaiting() {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

}
