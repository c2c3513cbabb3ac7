/*
 * Starts the compose screen and sends private message requests to the forum: mark unread, delete,
 * create, report, quote and fetch. Most calls build a fresh engine whose callback forwards the
 * answer to the caller's listener when one is given. createMessage instead reuses one engine kept
 * in a field and routes its answer through the listener saved by the latest call. Text sent to the
 * server goes out as byte arrays. decodeMessageFields turns the byte fields of a returned message
 * back into strings on a message bean.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.EngineCallback;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Private message actions.
 * 
 */
public final class PrivateMessageActions {

	Activity activity;
	private ForumStatus forumStatus;
	/**
	 * Created by the first createMessage call and reused afterwards; its callback answers the
	 * listener of the latest call.
	 */
	private TapatalkEngine engine;
	/**
	 * Listener of the most recent createMessage call; the shared engine's callback reads it when
	 * an answer arrives.
	 */
	private EngineResponseListener createListener;

	public PrivateMessageActions(Activity activity, ForumStatus forumStatus) {
		this.activity = activity;
		this.forumStatus = forumStatus;
	}

	/**
	 * Opens the compose screen for a result under request code 11, passing the action, the message
	 * and the forum state as extras.
	 */
	public final void startCreatePm(int action, String pmUsers,
			final PrivateMessage pmbean) {
		Intent intent = new Intent(activity, CreatePmActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("pm", pmbean);
		intent.putExtra("forumStatus", forumStatus);
		String content = null;
		if (!StringUtil.isEmpty(content)) {
			intent.putExtra("content", content);
		}
		activity.startActivityForResult(intent, 11);
	}

	public final void startCreatePmWithProfile(int action, String pmUsers,
			final PrivateMessage pmbean, final ProfilesCheckFollowBean checkFollowBean) {
		Intent intent = new Intent(activity, CreatePmActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("pm", pmbean);
		intent.putExtra("forumStatus", forumStatus);
		// Same as startCreatePm, plus the follow-check bean under its own extra key.
		intent.putExtra("tag_intent_javabean_profilecheckfollowbean", checkFollowBean);
		String content = null;
		if (!StringUtil.isEmpty(content)) {
			intent.putExtra("content", content);
		}
		activity.startActivityForResult(intent, 11);
	}


	/**
	 * 
	 * @param msgId
	 *            message id.
	 * @param listener
	 *            callback listener.
	 */
	public final void markUnread(String msgId,
			final EngineResponseListener listener) {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(msgId);
		// the response is not forwarded to the listener
		new TapatalkEngine(new EngineCallback() {
			@Override
			public void onResponse(EngineResponse response) {
			}
		}, forumStatus, activity).call("mark_pm_unread", params);
	}

	/**
	 * 
	 * @param msgId
	 *            message id.
	 * @param listener
	 *            callback listener.
	 */
	public final void deleteMessage(String msgId, String boxId,
			final EngineResponseListener listener) {
		final ArrayList<Object> params = new ArrayList<Object>();
		params.add(msgId);
		// The box id is sent only when the forum's API level is 3 or higher and an id is given;
		// otherwise only the message id goes out.
		if (forumStatus.getApiLevel() >= 3
				&& !StringUtil.isEmpty(boxId))
			params.add(boxId);
		// The listener may be null; the answer is then dropped.
		new TapatalkEngine(new EngineCallback() {
			@Override
			public void onResponse(EngineResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		}, forumStatus, activity).call("delete_message", params);
	}

	/**
	 * Compose message.
	 * 
	 * @param content
	 *            message content.
	 * @param subject
	 *            subject content.
	 * @param recipient
	 *            to who.
	 * @param action
	 *            the action code.
	 * @param pmbean
	 *            the pm bean.
	 * @param listener
	 *            callback listener.
	 */
	public final void createMessage(final String content, String subject,
			final String recipient, final int action,
			final PrivateMessage pmbean, final EngineResponseListener listener) {
		// Checks content, then subject, then recipient, and shows a toast only for the first empty
		// one. Nothing is sent unless all three are filled.
		boolean fieldsFilled = true;
		if (StringUtil.isEmpty(content)) {
			fieldsFilled = false;
			Toast.makeText(
					activity,
					activity.getString(R.string.createpmactivity_message_content_not_be_empty),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isEmpty(subject)) {
			fieldsFilled = false;
			Toast.makeText(
					activity,
					activity.getString(R.string.createpmactivity_message_subject_not_be_empty),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isEmpty(recipient)) {
			fieldsFilled = false;
			Toast.makeText(
					activity,
					activity.getString(R.string.createpmactivity_recipient_not_be_empty),
					Toast.LENGTH_LONG).show();
		}

		if (fieldsFilled) {
			final ArrayList<Object> params = new ArrayList<Object>();
			// Recipients are separated by semicolons, and each name becomes its own byte array, so
			// "a;b" gives two entries. These bytes use the platform's default charset, not UTF-8
			// as below.
			String[] recipientArray = recipient.split(";");
			Object[] mergeRecipient = new Object[recipientArray.length];
			for (int i = 0; i < recipientArray.length; i++) {
				mergeRecipient[i] = recipientArray[i].getBytes();
			}
			params.add(mergeRecipient);
			byte[] contentBytes;

			try {
				// The fallback to the default encoding runs only if the platform does not support
				// UTF-8.
				contentBytes = content.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				contentBytes = content.getBytes();
			}

			byte[] subBytes;

			try {
				subBytes = subject.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				subBytes = subject.getBytes();
			}

			params.add(subBytes);
			params.add(contentBytes);

			// The action and the original message id are sent only with a message bean. Without
			// one, just recipients, subject and content go out.
			if (pmbean != null) {
				params.add(action);
				params.add(pmbean.getMsgId());
			}

			// Stored before the engine exists, so the callback, which is created once, always
			// reads the listener of the latest call.
			createListener = listener;
			if (engine == null) {
				engine = new TapatalkEngine(new EngineCallback() {
					@Override
					public void onResponse(EngineResponse response) {
						super.onResponse(response);
						// A successful send broadcasts refresh_outbox. With no listener, the raw
						// response goes to the activity as result 24, so the activity must
						// implement ForumActivityCallback.
						if (response.isSuccess()) {
							Intent intent = new Intent("refresh_outbox");
							activity.sendBroadcast(intent);
						}
						if (createListener != null) {
							createListener.onResponse(response);
						} else {
							((ForumActivityCallback) activity).onEngineResult(
									24,
									response.getResponse());
						}
					}
				}, forumStatus, activity);
			}
			activity.showDialog(0);
			engine.call("create_message", params);
			if (listener == null) {
				activity.showDialog(0);
			}
		}

	}
	
	/**
	 * Sends prebuilt create_message parameters. The answer only reaches the base callback: no
	 * listener, no broadcast.
	 */
	public final void sendCreateMessage(final ArrayList<Object> params) {
		new TapatalkEngine(new EngineCallback() {
			@Override
			public void onResponse(EngineResponse response) {
				super.onResponse(response);
			}
		}, forumStatus, activity).call("create_message", params);
	}

	/**
	 * Report message.
	 * 
	 * @param params
	 *            messages params parameter.
	 * @param listener
	 *            callback listener.
	 */
	public final void reportPm(final ArrayList<Object> params,
			final EngineResponseListener listener) {
		// the response is not forwarded to the listener
		new TapatalkEngine(new EngineCallback() {
			@Override
			public void onResponse(EngineResponse response) {
			}
		}, forumStatus, activity).call("report_pm", params);
	}

	/**
	 * Get quoted from server side.
	 * 
	 * @param msgId
	 *            message id.
	 * @param listener
	 *            callback listener.
	 */
	public final void getQuotePm(String msgId,
			final EngineResponseListener listener) {
		// Only the message id is sent; the answer goes to the listener when it is non-null.
		final ArrayList<Object> params = new ArrayList<Object>();
		params.add(msgId);
		new TapatalkEngine(new EngineCallback() {
			@Override
			public void onResponse(EngineResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		}, forumStatus, activity).call("get_quote_pm", params);
	}

	public final void getMessage(String msgId, String boxId,
			final EngineResponseListener listener) {
		// Parameters are the id, then the box id at API level 3 or higher, then true for BBCode
		// forums. For example, a level 2 forum with BBCode sends the id and true.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(msgId);
		if (forumStatus.getApiLevel() >= 3
				&& !StringUtil.isEmpty(boxId))
			params.add(boxId);
		// The flag goes after the optional box id and only for forums that support
		// BBCode.
		if (forumStatus.isSupportBBCode()) {
			params.add(true);
		}

		new TapatalkEngine(new EngineCallback() {
			@Override
			public void onResponse(EngineResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		}, forumStatus, activity).call("get_message", params);
	}

	/**
	 * Decode message fields.
	 * 
	 * @param map
	 *            fields.
	 * @param pm
	 *            message bean.
	 */
	public static void decodeMessageFields(HashMap map, PrivateMessage pm) {
		// A null map leaves the bean untouched; time_string is set only when it is present.
		if (map != null) {
			try {
				pm.setMsgSubject(new String((byte[]) map.get("msg_subject"),
						"UTF-8"));
				if (map.containsKey("time_string")) {
					pm.setTimeString(new String((byte[]) map.get("time_string"),
							"UTF-8"));
				}
				// The text body is tried first. short_content fills in only when the bean's text
				// body is still empty after that, including a body left over from an earlier call.
				String body = "";
				if (map.containsKey("text_body")) {
					try {
						byte[] text = (byte[]) map.get("text_body");
						// If conversion fails, the body stays empty and the empty string is still
						// stored.
						body = new String(StringUtil.convertBytes(text),
								"UTF-8");
					} catch (Exception e) {
					}
					pm.setTextBody(body);
				}

				if (StringUtil.isEmpty(pm.getTextBody())) {
					if (map.containsKey("short_content")) {
						try {
							byte[] shortContent = (byte[]) map.get("short_content");
							body = new String(StringUtil.convertBytes(shortContent),
									"UTF-8");
						} catch (Exception e) {
						}
						pm.setTextBody(body);
					}
				}

			} catch (UnsupportedEncodingException e) {
			}
		}
	}
}
