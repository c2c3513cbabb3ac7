/*
 * Shows the result of a mark-all-read request in a toast. A successful response whose result flag
 * is false shows the server's result text, and a failed response shows its error message. A null
 * response shows nothing.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumActionCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

import java.util.HashMap;

final class MarkAllReadResultCallback implements ForumActionCallback {

	MarkAllReadResultCallback(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActionResult(EngineResponse engineResponse) {
		if (engineResponse != null && engineResponse.isSuccess()) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) engineResponse
					.getResponse();
			boolean isMarkOK = (Boolean) hashMap.get("result");
			if (!isMarkOK) {
				String text = "";
				if (hashMap.containsKey("result_text")) {
					// The text arrives as bytes and is decoded as UTF-8; if that throws, it is
					// decoded with the platform default charset. Without result_text, an empty
					// toast is shown.
					try {
						text = new String((byte[]) hashMap.get("result_text"),
								"UTF-8");
					} catch (Exception e) {
						text = new String((byte[]) hashMap.get("result_text"));
					}
				}
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		} else if (engineResponse != null) {
			Toast.makeText(activity, engineResponse.getErrorMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	final SlidingMenuActivity activity;
}
