/*
 * Requests a blog room's statistics from a URL and passes one BlogStats to the callback on
 * success, or null when the response is missing, unsuccessful or has empty data.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.net.ServerResponse;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonFieldReader;

public final class RoomLoader {

	RoomCallback callback;

	private Activity activity;

	public RoomLoader(Activity activity) {
		this.activity = activity;
	}

	public final void load(String url, RoomCallback callback) {
		// The callback is kept in a field, so a second load before the first reply arrives makes
		// both replies go to the newer callback.
		this.callback = callback;
		new HttpRequester(activity).request(url, new AjaxResponseListener() {
			@Override
			public void onResult(Object result) {
				ServerResponse res = ServerResponse.from(result);
				if (res == null || !res.isSuccess()) {
					RoomLoader.this.callback.onRoomLoaded(null);
				} else {
					// A success with empty data is treated the same as a failure and reports null.
					if (res.getData() == null || res.getData().length() == 0) {
						RoomLoader.this.callback.onRoomLoaded(null);
					} else {
						JsonFieldReader reader = new JsonFieldReader(
								res.getData());
						BlogStats item = new BlogStats();
						// Each field is read with its own fallback, so a reply that lacks a key
						// still yields a BlogStats with the default for that key.
						item.setRoomId(reader.optString("room_id", ""));
						item.setRoomName(reader.optString("room_name", ""));
						item.setRoomType(reader.optString("room_type", ""));
						item.setCommentCount(reader.optInteger("comments"));
						item.setLikeCount(reader.optInteger("likes"));
						item.setLiked(reader.optBoolean("liked", false));
						item.setUserStatus(reader.optString("user_status", ""));
						RoomLoader.this.callback.onRoomLoaded(item);
					}
				}
			}
		});
	}

}
