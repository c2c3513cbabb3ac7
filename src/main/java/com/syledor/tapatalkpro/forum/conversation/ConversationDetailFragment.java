/*
 * Shows one private conversation as a scrolling message list, loads its messages from the forum
 * page by page, and sends quick replies. Setup in onActivityCreated reads the arguments, may load
 * forum status and log in first, builds the adapter and requests a 0..0 range whose response
 * carries the message total. Every request goes from loadPage to loadConversationRange, whose
 * callback posts a Message tagged with the loadMode current at request time, and handler merges
 * the result into conversationList. Scrolling to the top prepends older pages, while a reply or a
 * refresh reloads the total and appends newer pages. Pages are cached in CacheManager under keys
 * built from the requested index range, so startIndex, endIndex, loadMode and the loading flags
 * must be set before each request.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.action.FollowCallback;
import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.forumpm.ConversationLoadCallback;
import com.syledor.tapatalkpro.action.forumpm.ConversationManager;
import com.syledor.tapatalkpro.action.forumpm.DeleteCallback;
import com.syledor.tapatalkpro.action.forumpm.MarkUnreadCallback;
import com.syledor.tapatalkpro.action.forumpm.ReplyCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.cache.AutoCompleteDbHelper;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chat.SettingsHelper;
import com.syledor.tapatalkpro.ics.menu.MenuRefreshable;
import com.syledor.tapatalkpro.ics.slidingMenu.NavigationBackHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.ConversationController;
import com.syledor.tapatalkpro.ui.ResultCodeListener;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.PermissionHelper;
import com.syledor.tapatalkpro.util.SignatureUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ActivityAttachListener;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the list's scroll and click listener and as the reply box listener, so listView and
 * replyView report straight back to this fragment.
 */
public final class ConversationDetailFragment extends BaseFragment implements
		OnScrollListener, OnItemClickListener, QuickReplyListener,
		ResultCodeListener, ActivityAttachListener {

	private static final String TAG = ConversationDetailFragment.class
			.getSimpleName();
	ListView listView = null;
	/**
	 * Comes from the arguments, and the first-page and reply reloads replace it with the server's
	 * response; its participant map feeds sendReply, onSendReply and the participants screen.
	 */
	public Conversation conversation;
	public ForumStatus forumStatus;
	public BaseFragment parentFragment = null;
	public ArrayList<String> pendingUserIds = new ArrayList<String>();
	/**
	 * Messages in display order, oldest first: older pages are prepended and newer pages appended.
	 * MSG_REFRESH may swap in a newly parsed list object, which is then passed to the adapter
	 * again.
	 */
	public ArrayList<ConversationData> conversationList = new ArrayList<ConversationData>();
	ConversationAdapter adapter;
	ConversationDetailReplyView replyView;
	View progressView;
	private LinearLayout listContainer;
	public BaseActivity activity;
	/**
	 * Values for loadMode and msg.what; each selects the handler branch that merges a response.
	 */
	private final int MSG_FIRST_PAGE = 1;
	private final int MSG_REFRESH = 0;
	private final int MSG_PREV_PAGE = 3;
	private final int MSG_REPLY_DONE = 4;
	private final int MSG_NEXT_PAGE = 5;
	public static boolean forceReload = false;
	/**
	 * Message count the server last reported; page numbers are derived from it with pageSize.
	 */
	int totalMessages = 0;
	/**
	 * Total from the reload that follows a reply or refresh, compared with totalMessages to find
	 * the pages holding new messages.
	 */
	int newTotalMessages = 0;
	/**
	 * Read when a request is made, so its response goes to the handler branch of the load that
	 * asked for it.
	 */
	int loadMode = MSG_REFRESH;
	/**
	 * Zero-based index of the first message of the page last requested by number; page 3 with
	 * pageSize 20 gives 40, and endIndex becomes 59.
	 */
	int startIndex = 0;
	private int endIndex = 0;
	int pageSize = 20;
	/**
	 * Page number of the oldest page in the list; onScroll lowers it as older pages are requested,
	 * and at 0 no more are asked for.
	 */
	int currentPage = 0;
	/**
	 * Page from which newer messages are fetched; set by loadNewerMessagesBlock.
	 */
	int latestPage = 0;
	private String convId;
	/**
	 * Position passed in the arguments; it goes out with the delete and mark-unread events.
	 */
	private int convIndex = 0;
	/**
	 * Unread count of the passed conversation; the first MSG_REFRESH response scrolls to the first
	 * unread message with it, then sets it to 0.
	 */
	int unreadNum = 0;
	public int listPosition = 0;
	private String signature = null;
	/** The quick reply text being sent; it goes back into the box when the send fails. */
	private String replyDraft = "";
	/**
	 * Used to load forum status when the arguments ask for config or the screen was opened from a
	 * push.
	 */
	private TapatalkForum forum = null;
	private boolean isReplyPending = false;
	/**
	 * Set by loadNewerMessagesBlock when the new messages span two or more pages, so MSG_NEXT_PAGE
	 * requests a second page.
	 */
	boolean hasMoreNewer = false;
	private boolean isFromPush = false;
	/**
	 * While true, reaching the top of the list does not request another older page.
	 */
	boolean isHeaderLoading = false;
	/**
	 * Starts true, so neither older pages nor replies are possible before the first latest page
	 * arrives; it also blocks quick reply and the full editor while a request is in flight.
	 */
	boolean isLoading = true;
	/**
	 * True while the chained second newer page is in flight, which tells MSG_NEXT_PAGE not to trim
	 * the old partial page again.
	 */
	boolean isNextLoading = false;
	/**
	 * Display data for the participants, in the order fetchParticipantsBlock built its id list;
	 * the follow-check callback pairs profiles with it by index.
	 */
	ArrayList<UserBean> participantUsers;
	private boolean needGetConfig = false;
	private View rootView;
	/**
	 * A single loading view, used as the list's header while older pages load and as its footer
	 * while the latest or newer pages load.
	 */
	View loadingFooter;
	private View emptyView = null;
	/**
	 * Created only once forum status is known and the user is logged in; null until then.
	 */
	ConversationController replyController;
	public String title = "";
	/**
	 * Set by the first MSG_REFRESH response; until then onPrepareOptionsMenu adds no items.
	 */
	boolean menuReady = false;
	boolean isDeleted = false;
	private ArrayList<ConversationData> cachedConversations;
	/**
	 * Static, so follow-check results are shared by every instance of this fragment, keyed by the
	 * uid the follow check returned; the participants screen receives this map.
	 */
	public static HashMap<String, ProfilesCheckFollowBean> followCheckMap = new HashMap<String, ProfilesCheckFollowBean>();
	/**
	 * Each MSG_REFRESH response appends one userid and username entry per participant.
	 */
	ArrayList<HashMap<String, String>> participantMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * Built by buildCacheKey from the current startIndex and endIndex, so it has to be rebuilt
	 * after those change and before the cache is read; the handler writes under whatever key was
	 * built last.
	 */
	String cacheKey = "";
	private final String CACHE_TYPE = "cache_type_conversation";

	/**
	 * Results of loadConversationRange arrive here, and msg.what is the loadMode current when
	 * the request was made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The latest page: its messages replace the list, are cached, enable the menu and
			// scroll the list to the first unread message.
			case MSG_REFRESH:
				// adapter is null until setupAdapter runs; the message is then dropped, and the
				// return also skips super.handleMessage.
				if (adapter != null) {
					listView.removeFooterView(loadingFooter);
					progressView.setVisibility(View.GONE);
					listPosition = startIndex;
					isHeaderLoading = false;
					isLoading = false;
					if (msg.obj != null && getActivity() != null) {
						final Conversation conv = (Conversation) msg.obj;
						fetchParticipantsBlock(conv.getHashMapPartciated());

						if (conv.getPartcipated() != null) {
							HashMap<String, Participant> hmParticipants = conv
									.getPartcipated();
							Set<String> set = hmParticipants.keySet();
							for (String key : set) {
								Participant p = hmParticipants.get(key);
								HashMap<String, String> hm = new HashMap<String, String>();
								hm.put("userid", p.getUserId());
								hm.put("username", p.getUserName());
								participantMaps.add(hm);
							}
						}

						if (!StringUtil.isEmpty(conv.getConv_subject())) {
							title = conv.getConv_subject();
						} else {
							title = conv.getConvTitle();
						}
						// A refresh does not replace conversation, so the upload permission and
						// participant map from the page are copied onto the shared status and
						// conversation.
						forumStatus.setCanUploadAttachmentConv(conv
								.isCanUpload());
						conversation.setHashMapPartciated(conv
								.getHashMapPartciated());
						totalMessages = conv.getTotalMessageNum();
						Object[] conversationDatas = conv.getConvList();
						// Only a failed result with no messages shows its text; a failed result
						// that still carries messages is displayed as usual.
						if (!conv.isResult() && conversationDatas == null) {
							Toast.makeText(activity, conv.getResult_text(), Toast.LENGTH_SHORT)
									.show();
						} else {
							if (conversationList != null
									&& conversationList.size() > 0) {
								conversationList.clear();
							}

							if (conversationDatas != null
									&& conversationDatas.length > 0) {
								// parseConversations yields a new list, so conversationList points
								// at another object from here on. When the response has no
								// messages, the cleared list stays empty and is still shown and
								// cached.
								conversationList = ConversationParser
										.parseConversations(conv, forumStatus,
												activity);
							}

							menuReady = true;
							activity.invalidateOptionsMenu();
							adapter.setConversations(conversationList);
							adapter.hasPendingImages = false;
							adapter.notifyDataSetChanged();
							// With 20 messages and unreadNum 3 the selection is 17, the first
							// unread; unreadNum 0 gives 20, the end of the list, and a count at or
							// past the list size gives 0, the top.
							int position = unreadNum >= 0
									&& unreadNum < conversationList.size() ? conversationList
									.size() - unreadNum : 0;
							// A cache write failure is only logged; the messages are still shown.
							try {
								CacheManager
										.getInstance(activity)
										.put(cacheKey, conversationList);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reset so later refreshes land at the end of the list.
							unreadNum = 0;
							listView.setSelection(position);
						}
					}
				} else
					return;
				break;
			// Response to the 0..0 request made at setup. It supplies the total, title and
			// participants, and loadLatestPage then requests the page holding the newest messages.
			// A null response only clears isLoading and leaves the list empty.
			case MSG_FIRST_PAGE:

				if (msg.obj != null) {
					conversation = (Conversation) msg.obj;
					if (!StringUtil.isEmpty(conversation.getConv_subject())) {
						title = conversation.getConv_subject();
					} else {
						title = conversation.getConvTitle();
					}
					totalMessages = conversation.getTotalMessageNum();
					HashMap hashMapPartciated = conversation
							.getHashMapPartciated();
					fetchParticipantsBlock(hashMapPartciated);
					if (isVisible()) {
						updateActionBar();
					}
					loadLatestPage();
				} else {
					isLoading = false;
				}

				break;
			// An older page: its parsed messages go first, followed by the previous list, which
			// keeps the order oldest first.
			case MSG_PREV_PAGE:
				if (adapter != null) {
					listPosition = startIndex;
					isLoading = false;
					// onScroll attached the loading view as a header, so it is removed from the
					// header here. A null response or a detached fragment leaves isHeaderLoading
					// set, and no further older page is requested from the top.
					listView.removeHeaderView(loadingFooter);
					if (msg.obj != null && getActivity() != null) {
						isHeaderLoading = false;
						Conversation conv = (Conversation) msg.obj;
						HashMap hashMapPartciated = conv
								.getHashMapPartciated();
						fetchParticipantsBlock(hashMapPartciated);

						Object[] conversationDatas = conv.getConvList();
						if (conversationDatas != null
								&& conversationDatas.length > 0) {
							ArrayList<ConversationData> newConversationDatas = new ArrayList<ConversationData>();
							newConversationDatas = ConversationParser
									.parseConversations(conv, forumStatus,
											getActivity());
							List<ConversationData> tempList = new ArrayList<ConversationData>();
							tempList.addAll(conversationList);

							conversationList.clear();
							for (ConversationData item : newConversationDatas) {
								conversationList.add(item);
							}

							for (ConversationData item : tempList) {
								conversationList.add(item);
							}

							// Only a full page is cached; loadPage likewise uses a cached older
							// page only when it holds exactly pageSize messages.
							if (newConversationDatas.size() == pageSize) {
								try {
									CacheManager.getInstance(activity).put(
											cacheKey, newConversationDatas);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						adapter.setConversations(conversationList);
						adapter.notifyDataSetChanged();

						// When a full page was prepended, index pageSize is the first message that
						// was already on screen, so the view stays where the user was reading.
						listView.setSelection(pageSize);
					}
				} else
					return;
				break;
			// Newer messages after a reply or refresh: the fetched page is appended after the
			// messages of the old partial last page are dropped, since the fetched page contains
			// them again.
			case MSG_NEXT_PAGE:
				if (adapter != null) {
					if (msg.obj != null && getActivity() != null) {
						isLoading = false;

						Conversation conv = (Conversation) msg.obj;
						Object[] conversationDatas = conv.getConvList();

						if (conversationDatas != null
								&& conversationDatas.length > 0) {
							ArrayList<ConversationData> newConversationDatas = new ArrayList<ConversationData>();
							newConversationDatas = ConversationParser
									.parseConversations(conv, forumStatus,
											getActivity());

							List<ConversationData> tempList = new ArrayList<ConversationData>();
							tempList.addAll(conversationList);
							if (!isNextLoading) {
								// The float cast then int truncation floors the quotient: 45
								// messages with pageSize 20 give 2.25, then 2, then 40, so the
								// loop removes 5 items from the end, the ones page 3 returns
								// again.
								int load = (int) ((float) totalMessages / pageSize)
										* pageSize;
								if (load < totalMessages) {
									for (int i = load; i < totalMessages; i++) {
										int pos = tempList.size() - 1;
										tempList.remove(pos);
									}
								}
							}
							for (ConversationData item : newConversationDatas) {
								tempList.add(item);
							}

							conversationList.clear();
							conversationList.addAll(tempList);

							// At most one extra page follows, because hasMoreNewer is cleared
							// before it is requested.
							if (hasMoreNewer) {
								// Marks the next response as the chained page, so the trim above
								// is skipped for it.
								isNextLoading = true;
								hasMoreNewer = false;
								loadPage(latestPage + 1, false, MSG_NEXT_PAGE);
							} else {
								isNextLoading = false;
								adapter.hasPendingImages = false;
								listView.removeFooterView(loadingFooter);
								adapter.setConversations(conversationList);
								adapter.notifyDataSetChanged();
							}
							// Set only after the trim, which needs the total from before the
							// reply.
							totalMessages = conv.getTotalMessageNum();
						} else {
							// No messages on the page: the footer spinner goes and the list is
							// shown as it was.
							listView.removeFooterView(loadingFooter);
							adapter.setConversations(conversationList);
							adapter.notifyDataSetChanged();
						}
					} else {
						listView.removeFooterView(loadingFooter);
						adapter.setConversations(conversationList);
						adapter.notifyDataSetChanged();
					}
				} else
					return;
				break;
			// Response to the 0..0 reload after a reply or refresh; it carries the new total,
			// which loadNewerMessagesBlock compares with totalMessages to choose pages. A null
			// response clears loading and drops the footer spinner.
			case MSG_REPLY_DONE:
				if (msg.obj != null) {
					conversation = (Conversation) msg.obj;
					if (!StringUtil.isEmpty(conversation.getConv_subject())) {
						title = conversation.getConv_subject();
					} else {
						title = conversation.getConvTitle();
					}
					HashMap hashMapPartciated = conversation
							.getHashMapPartciated();
					fetchParticipantsBlock(hashMapPartciated);
					newTotalMessages = conversation.getTotalMessageNum();
					loadNewerMessagesBlock();
				} else {
					isLoading = false;
					listView.removeFooterView(loadingFooter);
					adapter.setConversations(conversationList);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Rebuilds participantUsers from the raw participant map, then asks the follow service about
	 * all participants in one call and stores each returned profile in followCheckMap. The id list
	 * joins forumId-userId pairs with commas: forum 7 with users 3 and 9 gives "7-3,7-9". Nothing
	 * happens, and participantUsers keeps its entries, while the activity is finishing.
	 */
	private void fetchParticipantsBlock(HashMap hashMapPartciated) {

		if (!StringUtil.isActivityFinishing(activity)) {
			FollowActions followAction = new FollowActions();

			List<Participant> participantList = new ArrayList<Participant>();
			if (hashMapPartciated != null && hashMapPartciated.size() > 0) {
				Set<String> key = hashMapPartciated.keySet();
				for (Iterator it = key.iterator(); it.hasNext();) {
					String userId = (String) it.next();
					HashMap hashMap = (HashMap) hashMapPartciated.get(userId);
					Participant participant = new Participant();
					participant.setUserId(userId);
					// Usernames arrive as raw bytes and are decoded with the platform's default
					// charset.
					byte[] usernameBytes = (byte[]) hashMap.get("username");
					String username = new String(usernameBytes);
					participant.setUserName(username);
					String icon_url = (String) hashMap.get("icon_url");
					participant.setIcon_url(icon_url);
					participantList.add(participant);
				}
			}
			participantUsers.clear();
			String usersId = "";

			for (int i = 0; i < participantList.size(); i++) {
				UserBean uBean = new UserBean();
				Participant participant = participantList.get(i);
				// No comma after the last pair.
				if (i == participantList.size() - 1) {
					usersId = usersId + forumStatus.getForumId() + "-"
							+ participant.getUserId();
				} else {
					usersId = usersId + forumStatus.getForumId() + "-"
							+ participant.getUserId() + ",";
				}

				uBean.setForumUserDisplayName(participant.getUserName());
				uBean.setForumUsername(participant.getUserName());
				uBean.setForumAvatarUrl(participant.getIcon_url());
				participantUsers.add(uBean);
			}
			// With no participants no follow request is made.
			if (!StringUtil.isEmpty(usersId)) {
				followAction.fetchFollowStatus(activity, usersId,
						new FollowCheckCallback() {
							@Override
							public void onFollowChecked(FollowCheckResult result) {
								if (result != null) {
									List<ProfilesCheckFollowBean> profiles = result
											.getProfiles();
									final ArrayList<UserBean> userList = new ArrayList<UserBean>();
									// The i-th profile is paired with the i-th entry of
									// participantUsers; an index past its end throws inside the
									// try, so that user is left out of userList, though its
									// followCheckMap entry is already stored.
									for (int i = 0; i < profiles.size(); i++) {
										ProfilesCheckFollowBean bean = profiles
												.get(i);
										followCheckMap.put(bean.getUid(), bean);
										try {

											UserBean user = new UserBean();
											user.setForumUserDisplayName(participantUsers
													.get(i)
													.getForumUserDisplayName());
											user.setForumUsername(participantUsers
													.get(i).getForumUsername());
											// A uid that is not a number leaves the user's uid
											// unset.
											try {
												user.setUid(Integer
														.parseInt(bean.getUid()));
											} catch (NumberFormatException e) {

											}
											user.setForumAvatarUrl(participantUsers
													.get(i).getForumAvatarUrl());
											user.setIsTapaUser(bean.isTid());
											try {
												// A vip status that parses to a number above 0 marks
												// the user as VIP; an empty or non-numeric status
												// gives false.
												if (bean != null
														&& !StringUtil
																.isEmpty(bean
																		.getVipStatus())) {
													int vipStatus = Integer
															.parseInt(bean
																	.getVipStatus());
													user.setIsVip(vipStatus > 0);
												} else {
													user.setIsVip(false);
												}
											} catch (Exception e) {
												e.printStackTrace();
												user.setIsVip(false);
											}

											userList.add(user);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									// Redraws so the list reflects the follow states just stored.
									adapter.notifyDataSetChanged();
									// The users are written to the auto-complete database on a
									// separate thread, keeping the database work off the main
									// thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											AutoCompleteDbHelper.getInstance(
													activity)
													.saveUsersPreservingInviteFlag(
															forumStatus
																	.getForumId(),
															userList);
										}
									}).start();

								}
							}
						});
			}
		}

	}

	/**
	 * Works out which pages hold messages added since totalMessages. For example, total 45 and new
	 * total 70 give 25 new messages plus 5 on the old partial page, so 30. That is one full page,
	 * and with the remainder it becomes 2, which sets hasMoreNewer. latestPage becomes 3, so page
	 * 3 (40..59) is loaded, then page 4.
	 */
	private void loadNewerMessagesBlock() {
		if (newTotalMessages > totalMessages) {
			int diffMessageCount = (newTotalMessages - totalMessages)
					+ (totalMessages % pageSize);
			int diff = (int) ((float) diffMessageCount / pageSize);
			// A zero quotient, fewer than pageSize messages to fetch, still needs one page.
			if (diff <= 0) {
				diff = 1;
			} else {
				if ((diffMessageCount % pageSize) > 0) {
					diff = diff + 1;
				} else {
					diff = diff + 0;
				}

			}
			if (diff < 2) {
				hasMoreNewer = false;
			} else {
				hasMoreNewer = true;
			}
			// An old total under one page makes page 1 the page to fetch from.
			int loadPages = (int) ((float) totalMessages / pageSize);
			if (loadPages <= 0) {
				latestPage = 1;
			} else {
				// When the old total is a whole number of pages, the new messages start the page
				// after them: 40 gives page 3 (40..59).
				if ((totalMessages % pageSize) > 0) {
					latestPage = loadPages + 1;
				} else {
					latestPage = loadPages + 1;
				}

			}
			loadPage(latestPage, false, MSG_NEXT_PAGE);
		} else if (adapter != null) {
			// No new messages: only the footer spinner that the reply or refresh added is removed.
			listView.removeFooterView(loadingFooter);
			adapter.setConversations(conversationList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles results of the screens started with request code 53: the full editor, the reply item
	 * and the participants screen. Result 29 only refreshes the sliding menu and the parent
	 * fragment; any other result clears the quick reply box, shows the footer spinner and reloads
	 * as after a quick reply.
	 */
	public void handleRequestResult(int request, int result) {
		switch (request) {
		case 53:
			if (result == 29) {
				if (activity instanceof SlidingMenuActivity) {
					((SlidingMenuActivity) activity).refreshMenu();
				}
				if (parentFragment instanceof MenuRefreshable) {
					((MenuRefreshable) parentFragment).refresh();
				}
			} else {
				try {
					replyView.getEditContent().setText("");
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(loadingFooter);
					}
					adapter.notifyDataSetChanged();
					listView.setSelection(conversationList.size());

					replyController.setReplyPending(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// isRefresh is true, so latestPage is ignored and the 0..0 reload fetches the new
				// total for MSG_REPLY_DONE.
				loadPage(latestPage, true, MSG_REPLY_DONE);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Turns totalMessages into the number of the newest page and loads it as MSG_REFRESH: 45
	 * messages with pageSize 20 give 2 full pages plus a remainder, so page 3, and fewer than 20
	 * give page 1. With an exact multiple such as 40 the result is 2 plus currentPage, which is 2
	 * while currentPage is still 0. The page chosen here also becomes the start for older-page
	 * scrolling.
	 */
	public void loadLatestPage() {
		int loadPages = (int) ((float) totalMessages / pageSize);
		if (loadPages <= 0) {
			currentPage = 1;
		} else {
			if ((totalMessages % pageSize) > 0) {
				currentPage = loadPages + 1;
			} else {
				currentPage = loadPages + currentPage;
			}
		}
		loadPage(currentPage, false, MSG_REFRESH);
	}

	/**
	 * The action bar always shows getConvTitle, while the title field prefers the subject when one
	 * is set.
	 */
	public void updateActionBar() {
		if (getActivity() != null) {
			BaseActivity baseActivity = ((BaseActivity) getActivity());
			ActionBar actionBar = baseActivity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				NavigationBackHelper.setupBackNavigation(getActivity());
				if (conversation != null) {
					actionBar.setTitle(conversation.getConvTitle());
					if (!StringUtil.isEmpty(conversation.getConv_subject())) {
						title = conversation.getConv_subject();
					} else {
						title = conversation.getConvTitle();
					}
				}
			}
		}
	}

	/**
	 * Dismisses the activity's dialog with id 0; any exception, including one from a detached
	 * fragment, is swallowed.
	 */
	public void dismissLoadingDialog() {
		try {
			getActivity().dismissDialog(0);
		} catch (Exception e) {
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/* call back */
	@Override
	public void onSendReply() {
		// Ignored while a request is in flight or when the forum forbids private messages.
		if (!isLoading
				&& getActivity() != null
				&& (forumStatus == null || forumStatus.isCanSendPm() == true)) {
			// Collects the participants other than the current user, compared by user name. When
			// exactly one remains, the auto-follow setting is on and the theme is not dark, that
			// user is followed unless the follow check says they already are.
			List<Participant> list = new ArrayList<Participant>();
			for (String key : conversation.partcipated.keySet()) {
				if (conversation.partcipated.get(key) != null
						&& conversation.partcipated.get(key).getUserName() != null
						&& !conversation.partcipated.get(key).getUserName()
								.equals(forumStatus.tapatalkForum.getUserName())) {
					list.add(conversation.partcipated.get(key));
				}
			}
			if (list.size() == 1) {
				final Participant participant = list.get(0);
				if (SettingsHelper.getBoolean(activity,
						"social_setting_auto_follow_when_replied_pm")
						&& !ThemeSettings.isDarkTheme(activity)
						&& participant != null) {
					final ProfilesCheckFollowBean bean = followCheckMap
							.get(participant.getUserId());
					// bean is null when no follow check was stored for that user id, and then
					// nothing is followed.
					if (bean != null && !bean.isIs_following()) {
						FollowActions.followUser(activity, forumStatus,
								participant.getUserId(),
								participant.getUserName(),
								bean.getTarget_au_id(), bean.isTid(),
								new FollowCallback() {
									@Override
									public void onFollowed() {
										bean.setIs_following(true);
										adapter.notifyDataSetChanged();
									}
								});
					}
				}
			}
			String replyText = replyView.getEditText().toString();
			// An empty draft only shows a toast.
			if (replyText.length() == 0) {
				Toast.makeText(
						getActivity(),
						getActivity()
								.getString(
										R.string.createpmactivity_message_content_not_be_empty),
						Toast.LENGTH_LONG).show();
			} else {
				// On forums with emoji support, forum smiley codes are converted to emoji BBCode
				// before sending.
				if (forumStatus.isSupportEmoji()) {
					replyText = BBcodeUtil
							.parseAllForumPublicSmileToEmojiBBCode(replyText);
				}

				signature = SignatureUtils.getSignature(getActivity(),
						forumStatus, true);

				// The signature goes after two line breaks with two more after it: "hi" becomes
				// "hi\n\nsig\n\n". The bytes use the platform's default charset.
				if (!forumStatus.isSupportSignature(activity)
						|| StringUtil.isEmpty(signature)) {
					sendReply(replyText.getBytes());
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append(replyText).append("\n\n").append(signature)
							.append("\n\n");
					String replyTextWithSignature = sb.toString();
					sendReply(replyTextWithSignature.getBytes());
				}
				// Read from the box again, so the draft that comes back after a failure holds what
				// the user typed, without converted smileys or a signature.
				replyDraft = replyView.getEditText().toString();
				replyView.getEditContent().setText("");
				// The send icon is swapped for a progress bar until the reply callback swaps them
				// back.
				replyView.getIvReply().setVisibility(View.GONE);
				replyView.getProgressBar().setVisibility(View.VISIBLE);

				// Hides the soft keyboard once the box is cleared.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(replyView.getEditContent()
						.getWindowToken(), 0);
			}
		}

	}

	/**
	 * Opens the full editor with the conversation, the forum status and any text from the reply
	 * box, under request code 53 so handleRequestResult reloads when it returns; ignored while
	 * loading or when private messages are not allowed.
	 */
	@Override
	public void onOpenFullEditor() {
		if ((forumStatus == null || forumStatus.isCanSendPm() == true)
				&& isLoading == false) {
			Intent intent = new Intent(getActivity(),
					CreateOrReplyConversationActivity.class);
			intent.putExtra("conv", conversation);
			intent.putExtra("conv_id", conversation.getConv_id());
			intent.putExtra("count", conversation.getReply_count());
			intent.putExtra("forumStatus", forumStatus);
			intent.putExtra("can_upload", conversation.isCanUpload());
			String content = replyView.getEditText().toString();
			if (content.length() > 0) {
				intent.putExtra("quickqeply_text", content);
			}
			isReplyPending = true;
			intent.putExtra("is_reply", isReplyPending);
			startActivityForResult(intent, 53);
		}

	}

	/**
	 * Starts login for status through the shared ForumLoginManager; this fragment loads no
	 * messages on this path itself.
	 */
	private void loginWithStatus(final ForumStatus status) {
		ForumLoginManager lm = ForumLoginManager.getInstance(activity);

		lm.startLogin(status);
	}

	/**
	 * Reads the arguments, then either loads forum status first, when config is needed or the
	 * screen came from a push and forum is given, or uses the passed status at once. Each path,
	 * once logged in, sets up the adapter, requests the 0..0 range under MSG_FIRST_PAGE and
	 * creates the reply controller.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseActivity) getActivity();
		final Bundle extraBundle = getArguments();
		if (extraBundle != null) {
			if (extraBundle.containsKey("forumStatus")) {
				forumStatus = (ForumStatus) extraBundle.get("forumStatus");
			}
			if (extraBundle.containsKey("conversation")) {
				conversation = (Conversation) extraBundle.get("conversation");
			}
			if (extraBundle.containsKey("conv_id")) {
				convId = (String) extraBundle.get("conv_id");
			}
			if (extraBundle.containsKey("conv_index")) {
				// The arguments must hold the types cast here; any other type throws
				// ClassCastException.
				convIndex = (Integer) extraBundle.get("conv_index");
			}
			if (extraBundle.containsKey("forum")) {
				forum = (TapatalkForum) extraBundle.get("forum");
			}
			if (extraBundle.containsKey("need_get_config")) {
				needGetConfig = (Boolean) extraBundle.get("need_get_config");
			}
			if (extraBundle.containsKey("isFromPush")) {
				isFromPush = (Boolean) extraBundle.get("isFromPush");
			}
		}

		updateActionBar();
		// Created here, before any request is issued, since every response handler clears and
		// refills it.
		participantUsers = new ArrayList<UserBean>();

		if (conversation != null) {
			unreadNum = conversation.getUnread_num();
			if (!StringUtil.isEmpty(conversation.getConv_subject())) {
				title = conversation.getConv_subject();
			} else {
				title = conversation.getConvTitle();
			}
		}

		if (getActivity() != null
				&& getActivity() instanceof SlidingMenuActivity) {
			parentFragment = (BaseFragment) ((SlidingMenuActivity) (getActivity())).menuFragment;
		}

		if (listView != null) {
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
		}

		// Without permission to send private messages the reply box is hidden and the list takes
		// its padding space.
		if (forumStatus != null && !forumStatus.isCanSendPm()) {
			replyView.setVisibility(View.GONE);
			listContainer.setPadding(0, 0, 0, 0);
		}

		if (activity != null) {
			activity.invalidateOptionsMenu();
			// Created before setupAdapter, which attaches it as header and footer.
			loadingFooter = new TapaTalkLoading(activity);
			if ((needGetConfig || isFromPush) && forum != null) {
				ForumStatusLoader forumloader = new ForumStatusLoader(activity,
						forum);
				forumloader.load(true, new ForumStatusCallback() {

					@Override
					public void onForumStatusLoaded(ForumStatus status) {
						forumStatus = status;
						// A null status only returns, leaving the screen without messages.
						if (forumStatus == null)
							return;
						if (activity instanceof ConverSationActivity)
							((ConverSationActivity) activity)
									.setForumStatus(forumStatus);
						if (forumStatus.isLogin()) { // show logged-in UI
							setupAdapter();
							loadPage(currentPage, true, MSG_FIRST_PAGE);
							replyController = new ConversationController(
									ConversationDetailFragment.this,
									forumStatus);
						} else { // login first
							loginFromStatusBlock(status);
						}
					}

					@Override
					public void onForumStatusFailed(boolean networkError,
							String errorMessage) {
						// A failed status load closes the screen, but only inside
						// ConverSationActivity.
						if (activity instanceof ConverSationActivity)
							activity.finish();
					}

				});
			} else if (forumStatus != null) {
				if (activity instanceof ConverSationActivity) {
					((ConverSationActivity) activity)
							.setForumStatus(forumStatus);
				}

				Log.i("login_status_nomral",
						forumStatus.getCookie() != null ? "cookie set"
								: "no cookie");
				setupAdapter();
				loadPage(currentPage, true, MSG_FIRST_PAGE);
				replyController = new ConversationController(this, forumStatus);
			}

		}
		// Set after the requests are issued; together with isLoading it keeps onScroll from asking
		// for an older page until a MSG_REFRESH response clears it.
		isHeaderLoading = true;
	}

	/**
	 * Logs in through ForumLoginAction when needsLogin says so and, on success, runs the same
	 * setup as the logged-in path; otherwise, or when login needs the user, it falls back to
	 * loginWithStatus.
	 */
	private void loginFromStatusBlock(final ForumStatus status) {
		ForumLoginAction loginAction = new ForumLoginAction(activity, status);
		if (loginAction.needsLogin()) {
			loginAction.startLogin(new LoginCallback() {
				@Override
				public void onLoginSuccess(ForumStatus loggedInStatus) {
					setupAdapter();
					loadPage(currentPage, true, MSG_FIRST_PAGE);
					replyController = new ConversationController(
							ConversationDetailFragment.this, forumStatus);
				}

				@Override
				public void onLoginRequired() {
					loginWithStatus(status);
				}

			});
		} else {
			loginWithStatus(status);
		}
	}

	/**
	 * Forwards to handleRequestResult before the default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleRequestResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this, onPrepareOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is attached by the fragment machinery.
		rootView = inflater.inflate(R.layout.conv_detail_view, null);
		replyView = (ConversationDetailReplyView) rootView
				.findViewById(R.id.myview_conversationdetail);
		listContainer = (LinearLayout) rootView.findViewById(R.id.ll_list);
		replyView.setOnConversationDetailReplyListener(this);
		progressView = rootView.findViewById(R.id.progress);
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		return rootView;
	}

	/**
	 * Creates the adapter once; later calls only rebind conversationList and redraw.
	 */
	final void setupAdapter() {
		if (adapter == null) {
			adapter = new ConversationAdapter(activity, forumStatus, this);
			adapter.setConversations(conversationList);
			// Attach the loading view around setAdapter, then detach it until needed
			if (listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(loadingFooter);
			}
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadingFooter);
			}
			// Header and footer are both present when setAdapter runs, so the list wraps the
			// adapter in one that lets them be added and removed later; older platform versions
			// allow adding them only before setAdapter.
			listView.setAdapter(adapter);
			if (listView.getHeaderViewsCount() > 0) {
				listView.removeHeaderView(loadingFooter);
			}
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(loadingFooter);
			}
		} else {
			adapter.setConversations(conversationList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			final ConversationAdapter pendingAdapter = adapter;
			// Posted to the main looper so the images are released after destruction finishes.
			new Handler().post(new ClearImagesRunnable(pendingAdapter));
		}
	}

	/**
	 * Posts the reply through ConversationManager and sets isLoading while it is pending. On
	 * success the footer spinner shows and a 0..0 reload under MSG_REPLY_DONE fetches the new
	 * total, which decides the newer pages to load; on a failed result or an error the draft goes
	 * back into the box and loading ends.
	 */
	private void sendReply(byte[] replyContent) {
		final ArrayList<String> users = new ArrayList<String>();
		Set<String> keys = conversation.partcipated.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String k = (String) i.next();
			if (!k.equalsIgnoreCase(forumStatus.getUserId())) {
				users.add(k);
			}
		}
		isLoading = true;
		new ConversationManager(forumStatus, activity).replyConversation(
				conversation.getConv_id(), replyContent,
				new ReplyCallback() {
					@Override
					public void onError(String errorMessage) {
						isLoading = false;
						replyView.getProgressBar().setVisibility(View.GONE);
						replyView.getIvReply().setVisibility(View.VISIBLE);
						replyView.getEditContent().setText(replyDraft);
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onReplied(HashMap rawResult) {
						ResponseMap resMap = new ResponseMap(rawResult);
						replyView.getProgressBar().setVisibility(View.GONE);
						replyView.getIvReply().setVisibility(View.VISIBLE);
						// A missing result counts as failure.
						Boolean isSuccess = resMap.getBoolean("result",
								Boolean.valueOf(false));
						String errorMessage = "";
						// result_text is decoded as UTF-8; when it is missing the exception is
						// caught and the message stays empty.
						try {
							errorMessage = new String(
									(byte[]) rawResult.get("result_text"),
									"UTF-8");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (isSuccess) {

							if (listView.getFooterViewsCount() == 0) {
								listView.addFooterView(loadingFooter);
							}
							adapter.notifyDataSetChanged();
							listView.setSelection(conversationList.size());

							loadPage(latestPage, true, MSG_REPLY_DONE);
							try {
								getActivity().dismissDialog(0);
							} catch (Exception e) {
							}
							// The success toast is shown only when the forum has push off and the
							// activity is not finishing.
							if (!forumStatus.isPush()
									&& !StringUtil.isActivityFinishing(activity)) {
								replyView.getIvReply().setVisibility(
										View.VISIBLE);
								Toast.makeText(
										getActivity(),
										activity.getResources()
												.getString(
														R.string.replytopicsuccess),
										Toast.LENGTH_LONG).show();
							}
						} else {
							replyView.getIvReply()
									.setVisibility(View.VISIBLE);
							replyView.getEditContent().setText(replyDraft);
							Toast.makeText(getActivity(), errorMessage,
									Toast.LENGTH_LONG).show();
							isLoading = false;
						}

					}
				});
	}

	/**
	 * Handles bus events by name: a follow change updates the stored follow check for that user,
	 * and a login request carrying a ForumStatus replaces forumStatus and hands it to the host
	 * activity. Both redraw the list.
	 */
	@Override
	public void onEventMainThread(ParamBundle bundle) {
		if ("com.syledor.tapatalkadslgate.activity|follow_user".equals(bundle.getName())) {

			String userId = bundle.getString("userid");
			boolean isFollow = bundle.getBoolean("isfollow");
			if (followCheckMap != null && followCheckMap.containsKey(userId)) {
				ProfilesCheckFollowBean bean = followCheckMap.get(userId);
				bean.setIs_following(isFollow);
			}
			adapter.notifyDataSetChanged();
		} else if ("com.syledor.tapatalkadslgate.activity|login_request".equals(bundle
				.getName())) {
			final HashMap map = bundle.getParams();
			Object obj = map.get("forumstatus");
			if (obj != null && obj instanceof ForumStatus) {
				forumStatus = (ForumStatus) obj;
				if (activity instanceof ConverSationActivity)
					((ConverSationActivity) activity)
							.setForumStatus(forumStatus);
				else if (activity instanceof SlidingMenuActivity)
					((SlidingMenuActivity) activity).setForumStatus(forumStatus);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Toggles the tapped message's expanded state, collapses all others and lets the reply
	 * controller act on it; taps do nothing when private messages cannot be sent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (forumStatus.isCanSendPm()) {
			ConversationData data = (ConversationData) adapter
					.getItem(position);
			for (int i = 0; i < conversationList.size(); i++) {
				if (!conversationList.get(i).equals(data)) {
					conversationList.get(i).setShowMode(false);
				}
			}
			if (data.isShowMode()) {
				data.setShowMode(false);
			} else {
				data.setShowMode(true);
			}
			if (replyController != null)
				replyController.onItemSelected(data, this);
		}

	}

	/**
	 * Item ids match those added in onPrepareOptionsMenu: 0 participants, 56 delete, 38 reply,
	 * 1151 refresh and 27 mark unread.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the participants screen with the raw participant map and the shared follow-check
		// map, under request code 53 so its result reaches handleRequestResult.
		case 0:
			Intent intent = new Intent(this.getActivity(),
					ParticipatesActivity.class);
			Bundle localBundle = new Bundle();
			HashMap

			map = new HashMap();
			map.put("raw_parts", conversation.getHashMapPartciated());
			map.put("followCheck", followCheckMap);
			localBundle.putSerializable("raw_parts", map);
			localBundle.putBoolean("can_invite", conversation.isCanInvite());
			localBundle.putSerializable("conversation", conversation);
			localBundle.putBoolean("can_upload",
					conversation.isCanUpload());
			localBundle.putSerializable("forumStatus", forumStatus);
			intent.putExtras(localBundle);
			startActivityForResult(intent, 53);

			return true;
		// In the sliding-menu layout the deletion is posted as an event with convIndex; otherwise
		// it is deleted here by convId, and on success the conversation is flagged deleted and the
		// menu rebuilt, which then shows no items.
		case 56:
			if (activity instanceof SlidingMenuActivity) {
				((SlidingMenuActivity) activity).refreshMenu();
			}
			if (activity instanceof SlidingMenuActivity) {
				com.syledor.tapatalkpro.util.AppEvents.postDeleteConversation(
						conversation, convIndex);
			} else if (conversation != null) {
				forumStatus.isXF();
				ConversationManager pcm = new ConversationManager(forumStatus,
						activity);
				pcm.deleteConversation(convId, new DeleteCallback() {
					@Override
					public void onError(String errorMessage) {
						isDeleted = false;
						Toast.makeText(activity, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDeleted(boolean markUnread,
							String successMessage) {
						isDeleted = true;
						conversation.setIs_delete(true);
						activity.invalidateOptionsMenu();
						Toast.makeText(
								activity,
								activity.getString(R.string.profiles_delete),
								Toast.LENGTH_SHORT).show();
					}
				});
				if (isDeleted) {
				}
			}
			return true;
		case 38:
			Intent replyIntent = new Intent(getActivity(),
					CreateOrReplyConversationActivity.class);
			replyIntent.putExtra("conv", conversation);
			replyIntent.putExtra("conv_id", conversation.getConv_id());
			replyIntent.putExtra("count", conversation.getReply_count());
			replyIntent.putExtra("forumStatus", forumStatus);
			replyIntent.putExtra("can_upload",
					conversation.isCanUpload());
			isReplyPending = true;
			replyIntent.putExtra("is_reply", isReplyPending);
			startActivityForResult(replyIntent, 53);

			return true;
		case 1151:
			// The same path as after a quick reply: spinner at the end of the list, then a 0..0
			// reload whose new total decides which newer pages load; ignored while loading.
			if (!isLoading && adapter != null) {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(loadingFooter);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(conversationList.size());
				loadPage(latestPage, true, MSG_REPLY_DONE);
			}
			return super.onOptionsItemSelected(item);
		case 27:
			// Set before the request is answered, so the rebuilt menu drops the mark-unread item
			// even if the request fails.
			conversation.setNew_post(true);
			ConversationManager markManager = new ConversationManager(
					forumStatus, activity);
			markManager.markConversationUnread(conversation.getConv_id(),
					new MarkUnreadCallback() {

						@Override
						public void onMarkedUnread() {
							Toast.makeText(
									activity,
									activity.getString(R.string.profiles_mark_as_unread),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(String errorMessage) {
							Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
						}

					});

			if (getActivity() != null
					&& activity instanceof SlidingMenuActivity) {
				com.syledor.tapatalkpro.util.AppEvents.postMarkConversationUnread(
						conversation, convIndex);
			}

			if (activity instanceof SlidingMenuActivity) {
				((SlidingMenuActivity) activity).refreshMenu();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (getActivity() != null) {
			// Group 0 is cleared and rebuilt each time; nothing is added before the first latest
			// page arrives or after the conversation is deleted.
			menu.removeGroup(0);
			if (menuReady && conversation.isIs_delete() != true) {
				MenuItem refreshItem = menu.add(
						0,
						1151,
						0,
						activity.getString(R.string.forumnavigateactivity_menu_refresh));
				refreshItem.setIcon(R.drawable.menu_refresh_new_dark);
				refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

				if (conversation.getHashMapPartciated() != null) {
					MenuItem participantsItem = menu.add(0, 0, 0,
							activity.getString(R.string.conversation_menu));
					participantsItem
							.setIcon(R.drawable.conversation_icon_dark);
					participantsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
				if (forumStatus.isCanSendPm()) {
					menu.add(
							0,
							38,
							1,
							activity.getString(R.string.forumnavigateactivity_dlg_item_reply))
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

				if (conversation != null
						&& !conversation.isNew_post()
						&& forumStatus != null
						&& forumStatus.isMarkCsUnread()) {
					MenuItem markItem = menu
							.add(0,
									27,
									0,
									activity.getString(R.string.forumnavigateactivity_dlg_item_mark_unread));
					markItem.setIcon(R.drawable.bubble_mark_unread_dark);
					markItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

				MenuItem deleteItem = menu.add(
						0,
						56,
						0,
						activity.getString(R.string.forumnavigateactivity_dlg_item_delete));
				deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When request 2 is denied, it is asked for again through PermissionHelper.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				new PermissionHelper(activity, 2).requestPermission();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			NavigationBackHelper.setupBackNavigation(getActivity());
		}

	}

	/**
	 * Works out how far the list is from its top and requests an older page only at distance 0,
	 * when no load is running and older pages remain.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (adapter != null) {
			if (!adapter.hasPendingImages) {
				adapter.preloadImages();
			}
			if (firstVisibleItem != adapter.pageIndex) {
				adapter.pageIndex = firstVisibleItem;
			}
			int distance = 0;
			View c = view.getChildAt(0);
			if (c == null) {
				distance = 0;
			} else {
				int scrollY = -c.getTop();
				int headerHeight = c.getHeight();
				int itemPosition = view.getFirstVisiblePosition();
				// The first visible position times the first row's height, plus how far that row
				// is scrolled off the top; with rows of non-zero height it is 0 only when row 0 is
				// fully shown.
				distance = itemPosition * headerHeight + scrollY;
			}

			if (distance == 0) {
				if (!isHeaderLoading && !isLoading && currentPage > 0) {
					isHeaderLoading = true;
					if (listView.getHeaderViewsCount() == 0) {
						listView.addHeaderView(loadingFooter);
					}

					loadPage(currentPage - 1, false, MSG_PREV_PAGE);
					// Lowered right after the request; page 1 leads to a request for page 0, which
					// loadPage ends without a fetch, and currentPage 0 stops further requests.
					currentPage = currentPage - 1;
				}
			}
		}
	}

	/**
	 * Pauses the shared image loader while flinging or dragging and resumes it at rest, when
	 * preloadImages also runs; hasPendingImages set during a fling keeps onScroll from preloading.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				adapter.hasPendingImages = true;
				TapatalkApp.getInstance().imageLoader.pause();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				adapter.preloadImages();
				TapatalkApp.getInstance().imageLoader.resume();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				TapatalkApp.getInstance().imageLoader.pause();
				break;
			}
		}
	}

	/**
	 * Stores what as loadMode and issues the request. isRefresh asks for the 0..0 range whatever
	 * pageNo is; otherwise the page maps to a zero-based inclusive range, so page 2 with pageSize
	 * 20 is 20..39.
	 */
	final void loadPage(int pageNo, boolean isRefresh, int what) {
		loadMode = what;
		if (isRefresh) {
			loadConversationRange(0, 0);
		} else {
			startIndex = (pageNo - 1) * pageSize;
			endIndex = startIndex + pageSize - 1;
			// For the latest page, any cached list for its key is shown at once while the server
			// is still asked; the response replaces it.
			if (loadMode == MSG_REFRESH) {
				buildCacheKey();
				if (cachedConversations != null) {
					cachedConversations.clear();
				}
				// A null result means nothing was cached, and the current list stays on screen
				// until the response.
				cachedConversations = loadCachedConversations();
				if (cachedConversations != null
						&& cachedConversations.size() >= 0) {
					isLoading = true;
					progressView.setVisibility(View.GONE);
					listPosition = startIndex;
					conversationList.clear();
					conversationList.addAll(cachedConversations);
					adapter.setConversations(conversationList);
				}
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(loadingFooter);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(conversationList.size());
				loadConversationRange(startIndex, endIndex);
			} else if (loadMode == MSG_PREV_PAGE) {
				// Page 0 or below means the oldest page is already shown, so the header spinner
				// goes and nothing is fetched.
				if (pageNo <= 0) {
					isHeaderLoading = false;
					listView.removeHeaderView(loadingFooter);
					isLoading = false;
				} else {
					boolean isNeedLoadPageFromService = true;
					progressView.setVisibility(View.GONE);
					buildCacheKey();
					if (cachedConversations != null) {
						cachedConversations.clear();
					}
					cachedConversations = loadCachedConversations();
					// A cached full page is prepended without asking the server; a partial or
					// missing one is fetched.
					if (cachedConversations != null
							&& cachedConversations.size() > 0
							&& cachedConversations.size() == pageSize) {
						listPosition = startIndex;
						isLoading = false;
						listView.removeHeaderView(loadingFooter);
						isHeaderLoading = false;

						List<ConversationData> tempList = new ArrayList<ConversationData>();
						tempList.addAll(conversationList);

						conversationList.clear();
						for (ConversationData item : cachedConversations) {
							conversationList.add(item);
						}

						for (ConversationData item : tempList) {
							conversationList.add(item);
						}
						adapter.setConversations(conversationList);
						adapter.notifyDataSetChanged();

						listView.setSelection(pageSize - 1);
						isNeedLoadPageFromService = false;
					}
					if (isNeedLoadPageFromService) {
						loadConversationRange(startIndex, endIndex);
					}
				}
			} else {
				// Newer pages and any other mode are always fetched from the server without the
				// cache.
				loadConversationRange(startIndex, endIndex);
			}
		}

	}

	/**
	 * Captures loadMode now, because later loadPage calls may change it before this response
	 * arrives, and sends the conversation to handler under that value. Nothing is requested while
	 * the fragment is detached.
	 */
	private void loadConversationRange(int startNum, int lastNum) {
		if (getActivity() != null) {
			final int what = loadMode;
			new ConversationManager(forumStatus, getActivity()).getConversation(
					convId, startNum, lastNum, new ConversationLoadCallback() {
						@Override
						public void onConversationLoaded(Conversation conv) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = conv;
							handler.sendMessage(msg);
						}

						@Override
						public void onError(String errorMessage) {
							// The failed load ends: its error shows and its spinners go. A failed
							// older page leaves isHeaderLoading set, so the list at its top does
							// not ask for it again at once. A failed latest or chained newer page
							// counts only the messages the list holds, so the next refresh or
							// reply loads it, and older pages load again as after a latest page.
							if (what == MSG_REFRESH) {
								// A latest page that started at 40 with 12 messages in the list
								// gives a total of 52.
								totalMessages = startNum + conversationList.size();
								isHeaderLoading = false;
							} else if (what == MSG_NEXT_PAGE && isNextLoading) {
								// A chained page starting at 60 gives a total of 60.
								totalMessages = startNum;
							}
							Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
							isLoading = false;
							isNextLoading = false;
							progressView.setVisibility(View.GONE);
							listView.removeHeaderView(loadingFooter);
							listView.removeFooterView(loadingFooter);
							adapter.notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * Returns the list stored under cacheKey, or null when none is stored or reading it throws; a
	 * failure is only logged.
	 */
	private ArrayList<ConversationData> loadCachedConversations() {
		ArrayList<ConversationData> conversations = null;
		try {
			conversations = (ArrayList<ConversationData>) CacheManager
					.getInstance(activity).get(cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conversations;
	}

	/**
	 * Joins the cache type, conversation id, current startIndex and endIndex, the user id (or the
	 * user name when there is no id) and the forum URL, so each page range of each conversation
	 * and account has its own entry. Without a status the previous key is kept.
	 */
	private void buildCacheKey() {
		if (forumStatus != null) {
			StringBuilder keyBuilder = new StringBuilder();
			String userNameOrId = "";
			if (StringUtil.isEmpty(forumStatus.getUserId())) {
				userNameOrId = forumStatus.getCurrentUserName();
			} else {
				userNameOrId = forumStatus.getUserId();
			}
			keyBuilder.append("type=").append(CACHE_TYPE)
					.append("?convId=").append(conversation.getConv_id())
					.append("?startindex").append(startIndex)
					.append("?endindex").append(endIndex).append("?userid=")
					.append(userNameOrId).append("?url")
					.append(forumStatus.getUrl());
			cacheKey = keyBuilder.toString();
		}
	}

	@Override
	public void onActivityAttached(BaseActivity activity) {
	}
}
