/*
 * Runs private-conversation requests for one forum through a TapatalkEngine and routes each
 * response to the callback of the request that started it. Each public request method stores a
 * request type and listener in fields, then sends an action name with its parameter list.
 * onResponse later switches on that stored type to build a Conversation, parse a
 * ConversationListBean, or report a reply, delete or mark-unread result. Conversation list pages
 * are cached through CacheManager under a key per page range, offered first through
 * onConversationsCached, and their parsed items are stored through the message DAO. Because the
 * type and listener are single fields, each response is handled according to the most recent
 * request call.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ConversationCacheItem;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.ResponseMap;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ConversationManager implements EngineResponseListener {

	private ForumStatus forumStatus;
	private Activity activity;
	private TapatalkEngine engine;
	private CacheManager cache;
	/**
	 * Set through setWaiting and read by isWaiting; only the two fetch calls clear it before
	 * sending.
	 */
	private boolean waiting;
	/**
	 * These are compile-time constants, so onResponse can use them as case labels next to the
	 * literal 0 (single conversation) and 1 (list).
	 */
	private final int replyType = 2;
	private final int deleteType = 3;
	private final int markUnreadType = 4;
	private final String cacheTypeConversations = "cache_type_conversations";
	private final String cacheTypeConversation = "cache_type_conversation";
	/**
	 * Holds 0, 1 or one of the constants above; onResponse reads it to pick both the branch and
	 * the listener cast.
	 */
	private int requestType;
	/**
	 * Page range of the latest fetch; onResponse reuses it to key the saved list, so it must still
	 * match when the response arrives.
	 */
	private int startIndex;
	private int endIndex;
	/**
	 * Holds the latest caller's callback; onResponse casts it to the interface matching
	 * requestType, so the two must always be set together.
	 */
	private EngineCallback listener;
	public HashMap<String, String> cachedConversations;
	public String cacheKey = "";

	public ConversationManager(ForumStatus forumStatus, Activity activity) {
		this.requestType = 0;
		this.forumStatus = forumStatus;
		this.activity = activity;
		this.cache = CacheManager.getInstance(activity);
		this.engine = new TapatalkEngine(this, forumStatus, activity);
		// This per-user key is separate from the page keys that buildCacheKey makes for
		// CacheManager.
		this.cacheKey = CacheStore.buildCacheKey(activity, forumStatus.getUrl(), forumStatus.tapatalkForum.getLowerUserName());
		Object object = CacheStore.readObject(this.cacheKey);
		// A missing entry, or any stored object that is not a HashMap, falls back to an empty map;
		// the cast is unchecked, so entry types are not verified.
		if (object == null) {
			this.cachedConversations = new HashMap<String, String>();
		} else if (object instanceof HashMap) {
			this.cachedConversations = (HashMap<String, String>) object;
		} else {
			this.cachedConversations = new HashMap<String, String>();
		}
	}
	
	/**
	 * Type 0 maps to cache_type_conversation and 1 to cache_type_conversations; any other type
	 * gives an empty key. For example, type 1 with start 0 and end 19 ends in
	 * ?startIndex=0?endIndex=19, so each page range is cached under its own key.
	 */
	private static String buildCacheKey(int requestType, int startNum, int endNum, ForumStatus forumStatus) {
		String key = "";
		if (requestType == 0) {
			key = "type=" + "cache_type_conversation" + "?url=" + forumStatus.getUrl()
					+ "?startIndex=" + startNum + "?endIndex=" + endNum;
		} else if (requestType == 1) {
			key = "type=" + "cache_type_conversations" + "?url=" + forumStatus.getUrl()
					+ "?startIndex=" + startNum + "?endIndex=" + endNum;
		}
		return key;
	}
	
	public final ConversationListBean loadCachedList(int requestType, int startNum, int endNum, ForumStatus forumStatus) {
		ConversationListBean list = null;
		// The key is always built for type 1, the list, whatever requestType is passed; load and
		// save must agree on this to find each other's entries.
		String cacheKey = buildCacheKey(1, startNum, endNum, forumStatus);
		try {
			// A miss returns null; a stored object of another type, or any exception from the
			// cache, is printed and also yields null, which the caller treats as no cached page.
			list = (ConversationListBean) cache.get(cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public final void saveCachedList(int requestType, int startNum, int endNum, ForumStatus forumStatus,
			ConversationListBean list) {
		String cacheKey = buildCacheKey(1, startNum, endNum, forumStatus);
		// Stores under the same page key that loadCachedList reads.
		this.cache.put(cacheKey, list, -1);
	}
	
	public final void getConversations(int start, int end, ConversationListCallback listener) {
		this.requestType = 1;
		this.listener = listener;
		this.startIndex = start;
		this.endIndex = end;
		this.waiting = false;
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(this.startIndex);
		param.add(this.endIndex);
		String action = "get_conversations";
		// The cached page, if any, is delivered synchronously before the network call, so the
		// listener may see onConversationsCached and later onConversationsLoaded for the same
		// range.
		ConversationListBean cachedList = loadCachedList(1, this.startIndex,
				this.endIndex, this.forumStatus);
		if (cachedList != null) {
			((ConversationListCallback) this.listener).onConversationsCached(cachedList);
		}
		this.engine.call(action, param);
	}
	
	public final void getConversation(String conversationId, int start, int end, ConversationLoadCallback listener) {
		this.requestType = 0;
		this.listener = listener;
		this.startIndex = start;
		this.endIndex = end;
		this.waiting = false;
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(conversationId);
		param.add(this.startIndex);
		param.add(this.endIndex);
		// BBCode-capable forums get a fourth parameter, true; others send only the id, start and
		// end.
		if (this.forumStatus.isSupportBBCode())
			param.add(true);
		String action = "get_conversation";
		this.engine.call(action, param);
	}

	public final void deleteConversation(String conversationId, DeleteCallback listener) {
		this.requestType = deleteType;
		this.listener = listener;
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(conversationId);
		boolean xf = this.forumStatus.isXF();
		String action = "delete_conversation";
		// XF forums send 1 as the second parameter, and all others send 2.
		if (xf) {
			param.add(1);
		} else {
			param.add(2);
		}
		this.engine.call(action, param);
	}

	public final void markConversationUnread(String conversationId, MarkUnreadCallback listener) {
		this.listener = listener;
		this.requestType = markUnreadType;
		// Only the conversation id is sent; unlike the fetch calls, waiting is not reset here.
		ArrayList<String> param = new ArrayList<String>();
		param.add(conversationId);
		String action = "mark_conversation_unread";
		this.engine.call(action, param);
	}

	public final void replyConversation(String conversationId, byte[] reply, ReplyCallback listener) {
		this.requestType = replyType;
		this.listener = listener;
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(conversationId);
		// The reply goes out as raw bytes, so the caller decides the text encoding.
		param.add(reply);
		String action = "reply_conversation";
		this.engine.call(action, param);
	}
	@Override
	public final void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}
	
	@Override
	public final boolean isWaiting() {
		return this.waiting;
	}
	
	@Override
	public final boolean isCancelled() {
		// Always false; nothing in this class cancels a request.
		return false;
	}

	@Override
	public final void onResponse(EngineResponse engineResponse) {
		HashMap<String, Object> response = (HashMap<String, Object>) engineResponse.getResponse();
		ResponseMap responseMap = new ResponseMap(response);
		// With a null listener, a successful response is dropped; on failure, the engine's error
		// message goes to onError.
		if (engineResponse.isSuccess()) {
			if (this.listener != null) {
				switch (this.requestType) {
					case 0: { // single conversation
						Conversation conversation = new Conversation();
						ResponseMap conversationResponeReader = new ResponseMap(response);
						conversation.setConv_id(conversationResponeReader.getString("conv_id", ""));
						conversation.setCanInvite(conversationResponeReader.getBoolean("can_invite"));
						conversation.setCanClose(conversationResponeReader.getBoolean("can_close"));
						conversation.setCanUpload(conversationResponeReader.getBoolean("can_upload"));
						conversation.setClose(conversationResponeReader.getBoolean("is_closed"));
						conversation.setConvTitle(conversationResponeReader.getString("conv_title", ""));
						conversation.setTotalMessageNum(conversationResponeReader.getInt("total_message_num"));
						conversation.setResult_text(conversationResponeReader.getString("result_text", ""));
						conversation.setResult(conversationResponeReader.getBoolean("result"));
						// Without a list key, the message list stays unset; otherwise the raw
						// Object array is stored as is.
						if (response.containsKey("list"))
							conversation.setConvList((Object[]) response.get("list"));
						if (response.containsKey("participants")) {
							HashMap<String, Object> hashmapPartcipated = (HashMap<String, Object>) response
									.get("participants");
							conversation.setHashMapPartciated(hashmapPartcipated);
							String userId;
							// Each participant entry is a map whose username is bytes, turned into
							// a String with the platform default charset, and whose icon_url is
							// read as a String.
							if (hashmapPartcipated != null && hashmapPartcipated.size() > 0) {
								ArrayList<Participant> participantList = new ArrayList<Participant>();
								HashMap<String, Participant> participants = new HashMap<String, Participant>();
								conversation.setPartcipated(participants);
								HashMap<String, Object> participantEntry;
								// The loop's update clause appends each user's Participant to
								// participantList after the body has put it in the map.
								for (Iterator<String> iterator = hashmapPartcipated
										.keySet().iterator(); iterator.hasNext(); participantList
										.add(participants.get(userId))) {
									userId = iterator.next();
									participantEntry = (HashMap<String, Object>) hashmapPartcipated
											.get(userId);
									Participant participant = new Participant();
									participant.setUserId(userId);
									participant.setUserName(new String(
											(byte[]) participantEntry
													.get("username")));
									participant
											.setIcon_url((String) participantEntry
													.get("icon_url"));
									participants.put(userId, participant);
								}
								conversation.setPartcipated(participants);
							}
						}
						((ConversationLoadCallback) this.listener).
								onConversationLoaded(conversation);
						break;
					}
	
					case 1: // conversation list
						try {
							// Order matters: the listener gets the fresh list before it is saved
							// under the page key and before its items are written to the message
							// DAO in one transaction.
							ConversationListBean list = ConversationParser
									.parseList(response);
							((ConversationListCallback) this.listener)
									.onConversationsLoaded(list);
							saveCachedList(1, this.startIndex, this.endIndex,
									this.forumStatus, list);
							ArrayList<ConversationCacheItem> conversations = ConversationParser
									.parseCacheItems(engineResponse, this.forumStatus.tapatalkForum);
							DaoManager.getMessageDao().
									insertOrReplaceInTx(conversations);
							break;
						} catch (Exception e) {
							this.listener.onError(String.valueOf(e.getMessage()));
							e.printStackTrace();
							break;
						}
	
					case replyType:
						((ReplyCallback) this.listener).onReplied(response);
						break;
	
					// result and result_text go to onDeleted; a missing result_text becomes an
					// empty string.
					case deleteType:
						((DeleteCallback) this.listener).onDeleted(
								responseMap.getBoolean("result").booleanValue(),
								responseMap.getString("result_text", ""));
						break;
	
					// onMarkedUnread carries no result, so it fires for any successful engine
					// response, whatever result says.
					case markUnreadType: {
						MarkUnreadCallback listener = (MarkUnreadCallback)this.listener;
						responseMap.getBoolean("result").booleanValue();
						responseMap.getString("result_text", "");
						listener.onMarkedUnread();
						break;
					}		
				}
			}

		} else {
			this.listener.onError(engineResponse.getErrorMessage());
		}
	}
}
