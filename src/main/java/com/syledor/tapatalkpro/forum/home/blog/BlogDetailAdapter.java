/*
 * Backs a ListView that shows one blog post with its ads, like and comment counts, likers, chat
 * messages and comments, all as rows of one flat list. Callers pass data through the setters, then
 * call rebuildItems, which puts the rows in a fixed order and refreshes the list; the setters
 * alone change nothing on screen. getView picks a layout per row from getItemViewType, and the
 * header post row also handles read-more links, sharing and liking. A like tap changes the shared
 * BlogStats and likers list in place, sends the like or unlike request, then rebuilds the rows so
 * the stats bar and liker rows match.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ActionSender;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.adapter.post.PostContentRenderer;
import com.syledor.tapatalkpro.ads.AdCampaignListener;
import com.syledor.tapatalkpro.ads.AdCampaignView;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.ads.ForumAdCampaign;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.AvatarHelper;
import com.syledor.tapatalkpro.bean.BlogPostBean;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.PostEditorHost;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.ForumConfigCacheHelper;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatMessage;
import com.syledor.tapatalkpro.chat.ChatViewHelper;
import com.syledor.tapatalkpro.chat.ChatViewHolder;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ActivityImageGetter;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.LinkUtil;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.ShareUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.api.FeedSettingsApi;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.syledor.tools.imagedownload.ImageDownloadTask;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.ui.ClickableLinkMovementMethod;

import java.util.ArrayList;

public final class BlogDetailAdapter extends BaseAdapter{
	
	/**
	 * Activity used to inflate layouts, read resources and settings, and start activities; it is
	 * also the context for every request sent from here.
	 */
	BaseActivity context;
	ForumStatus forumStatus;
	private BThread chatThread;
	/**
	 * The rows actually shown. rebuildItems clears and refills it, so rows must not be added here
	 * directly.
	 */
	ArrayList<Object> items;
	private BlogPostBean headerPost;
	private BlogStats blogStats;
	/**
	 * Chat messages, newest first, since addChatMessage inserts at index 0.
	 */
	private ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
	/**
	 * Used for the share URL, the share visibility check and the liker list screen. The like
	 * action uses the post's own blog id instead.
	 */
	String blogId;
	private ArrayList<BlogComment> comments=new ArrayList<BlogComment>();
	private ArrayList<UserBean> likers = new ArrayList<UserBean>();
	private ArrayList<ForumAdCampaign> adCampaigns=new ArrayList<ForumAdCampaign>();
	/**
	 * This class only ever sets this to true, in loadImages, when a batch of downloads is started.
	 */
	public  boolean imagesPending = false;
	/**
	 * Passed into every AdManager.createAdView call, so all ad rows work against the same list.
	 */
	private ArrayList<AdCampaignView> adViews=new ArrayList<AdCampaignView>();
	
	/**
	 * Stays null until setChatThread runs; chat rows are only bound while it is set.
	 */
	private ChatViewHelper chatListHelper;
	public BlogDetailAdapter(BaseActivity context,ForumStatus forumStatus) {
		this.context  = context;
	    this.forumStatus=forumStatus;
		items = new ArrayList<Object>();
	}
	
	
	
	/**
	 * Builds the header post row. A recycled view is reused only if its tag is a BlogRowHolder.
	 * Its content area is emptied, because the post's cached content layout is attached again
	 * further down.
	 */
	private View getPostView(View convertView, final int position) {
		final BlogPostBean post=(BlogPostBean) items.get(position);
		
		final BlogRowHolder holder;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof BlogRowHolder ) {
			holder = (BlogRowHolder) convertView.getTag();
			holder.contentLayout.removeAllViews();
		} else {
			holder = new BlogRowHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.blog_detail, null);
			holder.forumName = (TtfTypeTextView) convertView.findViewById(R.id.post_author_name);
			holder.forumIcon = (RoundedImageView) convertView.findViewById(R.id.icon_lay);
			holder.title = (TtfTypeTextView) convertView.findViewById(R.id.topic_title);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.post_content);
			holder.replyTime = (TtfTypeTextView) convertView
					.findViewById(R.id.post_reply_time);
			holder.floorNumber = (TextView) convertView.findViewById(R.id.post_reply_floornumber);
			holder.readMoreLink = (TextView) convertView.findViewById(R.id.webview_link);
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.blog_user_layout);
			holder.userAvatar = (RoundedImageView) convertView.findViewById(R.id.blog_user_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.blog_user_name);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.blog_like_icon);
			holder.likeText = (TextView) convertView.findViewById(R.id.blog_like_text);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.blog_share_icon);
			holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.blog_like_layout);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.blog_share_layout);
			if(ThemeSettings.isLightTheme(context)){
				holder.forumName.setTextColor(context.getResources().getColor(R.color.text_black_222222));			
			}else{
				holder.forumName.setTextColor(context.getResources().getColor(R.color.all_white));				
			}
			ThemeUtils.setTextThemeColor(context, holder.userName);
			convertView.setTag(holder);
		}
		
	
	
		// The avatar is hidden in every case, and the author line is hidden when the site type is
		// 3.
		holder.userAvatar.setVisibility(View.GONE);
		TapatalkForum tapatalkForum = forumStatus.tapatalkForum;
		if (tapatalkForum.getSiteType() == 3) {
			holder.userLayout.setVisibility(View.GONE);
		}else{
			holder.userLayout.setVisibility(View.VISIBLE);
		}
		
		holder.forumIcon.setOval(false);
		// The header post is always numbered #1, whatever its position in the list.
		holder.floorNumber.setText("#1");

		
		
		holder.title.setVisibility(View.VISIBLE);
		ImageLoader.displayImage(tapatalkForum.getIconUrl(), holder.forumIcon,
        		ThemeSettings.isLightTheme(context) ?  R.drawable.forum_defaulticon :  R.drawable.forum_defaulticon_dark);
		holder.forumName.setText(tapatalkForum.getName());
		holder.title.setText(post.getTitle());
		holder.userName.setText("by "+post.getAuthorName());
		
		
		// A timestamp that is null or not an integer makes parseInt throw, so the row falls back
		// to formatting 0 rather than failing the bind.
		if (!DisplaySettings.isFullTimeFormat(context)) {
			try {
				holder.replyTime.setText(StringUtil.formatRelativeTime(context,
						Integer.parseInt(post.getTimestamp())));
			} catch (Exception e) {
				holder.replyTime.setText(StringUtil.formatRelativeTime(context,
						0));
			}
		} else {
			try {
				holder.replyTime.setText(StringUtil.formatFullTime(context,
						Integer.parseInt(post.getTimestamp())));
			} catch (Exception e) {
				holder.replyTime.setText(StringUtil.formatFullTime(context,
						0));
			}

		}
		

		
		
        if (!StringUtil.isEmpty(post.getLinkUrl())) {
			
			holder.readMoreLink.setVisibility(View.VISIBLE);
			// The href value is never read. The movement method's onClick ignores its url argument
			// and works from the post's link URL.
			String readMoreLink = "<a href='Close'>" + context.getResources().getString(R.string.read_more) +"</a>";
			holder.readMoreLink.setText(Html.fromHtml("<font color = #598ecb>" + readMoreLink
					+ "</font>"));
			LinkUtil.linkify(new SpannableString(
					Html.fromHtml("<font color = #598ecb>" + readMoreLink + "</font>")),
							context, forumStatus.getForumId(), context.getResources().getColor(R.color.link_blue));
			
			
			holder.readMoreLink.setMovementMethod(new ClickableLinkMovementMethod() {
				@Override
				public void onClick(TextView widget, String url) {
					final String postUrl = post.getLinkUrl();
					String blogUrl = getBlogUrl();
					// The blog's own page opens directly; any other link first loads the forum it belongs to
					if(!StringUtil.isEmpty(blogUrl) && blogUrl.equalsIgnoreCase(postUrl)){
						LinkUtil.openUrl(context, postUrl);
					}else {
						// The dialog is dismissed on each path the callbacks below can take:
						// error, id 0, status failure and status loaded.
						final ProgressDialog dialog = StringUtil
								.createProgressDialog(context, context.getResources()
										.getString(R.string.loading), 0);
						dialog.setCancelable(true);
						dialog.setIndeterminate(true);
						dialog.show();
						new ForumLoader(context, StringUtil
								.convertForumId(forumStatus.getForumId())).loadByUrl(
								postUrl,
								new ForumCallback() {
									@Override
									public void onError(String message) {
										dialog.dismiss();
										if (!StringUtil.isEmpty(message)) {
											Toast.makeText(context,
													message, Toast.LENGTH_SHORT)
													.show();
										}
									}

									@Override
									public void onSuccess(final String result,
											TapatalkForum tapatalkForum,
											ForumConfig forumConfig) {
										// A forum id of 0 skips loading forum status and opens the
										// post URL as a plain link.
										if(tapatalkForum.getId().intValue() == 0){
											dialog.dismiss();
											LinkUtil.openUrl(context, postUrl);
											return;
										}
										// The returned config is cached before the status load, so
										// the forum opens with its config already stored.
										if (forumConfig != null)
											ForumConfigCacheHelper.saveConfig(context,
													forumConfig, 0L);
										new ForumStatusLoader(context,
												tapatalkForum).load(
												false, new ForumStatusCallback() {

													@Override
													public void onForumStatusFailed(
															boolean mustSignIn,
															String message) {
														// When the status load fails, the result string from
														// the loader is opened, not the post URL.
														dialog.dismiss();
														LinkUtil.openUrl(
																context,
																result);

													}

													@Override
													public void onForumStatusLoaded(
															ForumStatus forumStatus) {
														dialog.dismiss();
														// A null status only dismisses the dialog, and
														// nothing is opened.
														if (forumStatus != null)
															LinkUtil.openUrlInForum(
																context,
																forumStatus,
																postUrl);

													}
												});
									}

								});
					}
				}
			});

		}else{
			holder.readMoreLink.setVisibility(View.GONE);
		}

		// The post content is parsed from BBcode and rendered into views only once, then cached on
		// the bean. Later binds reuse those views, so a change to the raw content is not drawn
		// again while the cached layout exists.
		if(post.getContentLayout() == null){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			post.setContentLayout(linearLayout);
			post.setParsedContent(BBcodeUtil.process(
					post.getRawContent(), forumStatus,
					true, true, false, 0, null, true));
			PostContentRenderer postContentRenderer = new PostContentRenderer(
					context, BlogDetailAdapter.this, forumStatus);
			View[] view = postContentRenderer.createViews(
					post.getParsedContent(), post, 0, false);
			for (int i = 0; i < view.length; i ++) {
				if (view[i] != null)
					post.getContentLayout().addView(view[i]);
			}
		}
		
		// A View can have only one parent, and Android throws if it is added to a second one. The
		// cached layout may still sit inside a row that was bound earlier, so it is detached
		// first.
		if(post.getContentLayout().getParent()!= null){
			((LinearLayout) post.getContentLayout().getParent()).removeView(post.getContentLayout());
		}
		holder.contentLayout.addView(post.getContentLayout());
		
		// The forum name and icon both open the forum's home screen, but not from inside
		// SlidingMenuActivity itself.
		holder.forumName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(context instanceof SlidingMenuActivity)) {
					Intent intent = new Intent();
					intent.putExtra("forumName",
							forumStatus.tapatalkForum.getName());
					intent.putExtra("shortcutURL",
							forumStatus.tapatalkForum.getUrl());
					intent.putExtra("forum", forumStatus.tapatalkForum);
					intent.setClass(context, SlidingMenuActivity.class);
					context.startActivity(intent);
				}
			}
		});
		holder.forumIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(context instanceof SlidingMenuActivity)) {
					Intent intent = new Intent();
					intent.putExtra("forumName",
							forumStatus.tapatalkForum.getName());
					intent.putExtra("shortcutURL",
							forumStatus.tapatalkForum.getUrl());
					intent.putExtra("forum", forumStatus.tapatalkForum);
					intent.setClass(context, SlidingMenuActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		
		// Share is hidden for a non-empty blog id under 32 characters. An empty id still shows the
		// share action.
		if(isShortText(blogId)){
			holder.shareLayout.setVisibility(View.GONE);
		}else {
			holder.shareLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String postUrl;
					// Only the base link goes through encodeUrl; the share parameters are added
					// after it as they are. With a CMS URL "base" and blog id 42, the fallback
					// encodes "base/?p=42" and then adds "&share_tid=42&share_fid=…&share_type=b".
					if(!StringUtil.isEmpty(post.getPostUrl())){
						postUrl=ShareUtils.encodeUrl(post.getPostUrl())
								+"&share_tid="+blogId+
										"&share_fid="+forumStatus.getForumId()+
											"&share_type=b";
						
					} else{
						StringBuilder builderPostUrl = new StringBuilder();
						String forumUrl = forumStatus.getCmsUrl(context);
						String separated;
						if (forumUrl.endsWith("/")) {
							separated = "?p=";
						} else {
							separated = "/?p=";
						}
						builderPostUrl.append(ShareUtils.encodeUrl(forumUrl + separated + blogId));
						builderPostUrl.append("&share_tid=" + blogId);
						builderPostUrl.append("&share_fid=" + forumStatus.getForumId());
						builderPostUrl.append("&share_type=b");
						postUrl= builderPostUrl.toString().trim();
					}
					ShareUtils.shareLink(context,
							postUrl, 
							post.getTitle(),
							StringUtil.getShareTag(context));
				}
			});
		}
	
		
		// Like visibility checks the post's blog id, while share checks the adapter's blogId
		// field.
		if(isShortText(post.getBlogId())){
			holder.likeLayout.setVisibility(View.GONE);
		}else {
			holder.likeLayout.setVisibility(View.VISIBLE);
			if(getBlogStats().isLiked()){
				holder.likeText.setText(context.getString(R.string.liked).toUpperCase());
				holder.likeText.setTextColor(context.getResources().getColor(R.color.text_blue_14B6DA));
				holder.likeIcon.setImageResource(R.drawable.blog_liked);
			}else{
				holder.likeText.setText(context.getString(R.string.like).toUpperCase());
				holder.likeText.setTextColor(context.getResources().getColor(R.color.text_gray_a8));
				holder.likeIcon.setImageResource(R.drawable.blog_like);
			}
			
			holder.likeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stands for the signed-in user in the likers list. contains and remove use
					// UserBean.equals, so finding the user's earlier entry depends on how equality
					// is defined there.
					final UserBean userBean = new UserBean();
					AccountManager accountManager = AccountManager.getInstance(context);
					userBean.setAuid(accountManager.getAuid());
					userBean.setTapaUsername(accountManager.getUsername());
					userBean.setTapaAvatarUrl(AvatarHelper.getInstance(context).getAvatarUrl());

					// The local liked flag, count and likers list change before the request is
					// sent, and no result from ActionSender is read back here.
					if(getBlogStats().isLiked()){
						getBlogStats().setLiked(false);
						getBlogStats().setLikeCount(getBlogStats().getLikeCount()-1);
						if(getLikers().contains(userBean)){
							getLikers().remove(userBean);
						}
						String url = FeedSettingsApi.getUnlikeBlogUrl(context,
								forumStatus.getForumId(),
								post.getBlogId(),
								post.getTitle());

						ActionSender.send(context, url);
					}else {
						getBlogStats().setLiked(true);
						getBlogStats().setLikeCount(getBlogStats().getLikeCount()+1);
						// The current user is put first among the liker rows.
						getLikers().add(0, userBean);
						String url = FeedSettingsApi.getLikeBlogUrl(context,
								forumStatus.getForumId(),
								post.getBlogId(),
								post.getTitle());
						ActionSender.send(context, url);
						TapatalkTracker.getInstance();
						TapatalkTracker.trackEvent("blog_like",
								TapatalkTracker.TrackerType.ALL);
					}
					
					// Rebuilding the rows refreshes the stats bar and the liker rows from the
					// values just changed.
					rebuildItems();
				}
				
			});
		}
		
		
		return convertView;
	}
	
	
	// Ids shorter than 32 characters hide the share and like actions
	private static boolean isShortText(String text){
		// Examples: "abc" gives true, an empty string gives false, and a 32-character id gives
		// false.
		return !StringUtil.isEmpty(text) && text.length() < 32;
	}
	
	/**
	 * Created again on demand if null. setComments copies elements into this list and does not
	 * keep the caller's list.
	 */
	private ArrayList<BlogComment> getComments() {
		if (comments == null)
			comments = new ArrayList<BlogComment>();
		return comments;
	}
	
	
	ArrayList<UserBean> getLikers() {
		if (likers == null)
			likers = new ArrayList<UserBean>();
		return likers;
	}


	
	/**
	 * Row order is: top ad, header post, bottom ad, stats bar, likers, chat messages, comments. Only the last
	 * campaign for each location is kept. Campaigns with any other location are dropped. Must be
	 * called after the setters for their data to appear.
	 */
	public void rebuildItems(){
		// If several campaigns share a location, the later one in the list wins.
		ForumAdCampaign topCampaign=null,bottomCampaign=null;
		if (adCampaigns != null) {
			for (ForumAdCampaign forumAdCampaign : adCampaigns) {
				if (forumAdCampaign.getLocation().equals("top"))
					topCampaign = forumAdCampaign;
				else if (forumAdCampaign.getLocation().equals("bottom"))
					bottomCampaign = forumAdCampaign;
			}
		}

		getItems().clear();
		if (topCampaign != null)
			items.add(topCampaign);
		
		if (headerPost != null) {
			items.add(headerPost);
		}
		
		if (bottomCampaign != null)
			items.add(bottomCampaign);

		if (blogStats != null)
			items.add(blogStats);
		
		// Each liker becomes its own row, placed after the stats bar and before chat messages and
		// comments.
		if(likers!=null)
			items.addAll(likers);
		
		if (!StringUtil.isEmptyList(chatMessages)) {
			items.addAll(chatMessages);
		}
		
		if(!StringUtil.isEmptyList(comments))
			items.addAll(comments);

		// Refreshes the list once, after all rows are in place.
		notifyDataSetChanged();
	}


	/**
	 * The helper is bound to this thread. Chat rows need it, and the role badge logic reads the
	 * thread's type.
	 */
	public void setChatThread(BThread thread) {
		chatThread = thread;
		chatListHelper = new ChatViewHelper(context, thread, this);
	}



	public void setForumStatus(ForumStatus fStatus) {
		forumStatus = fStatus;
	}

	public void setHeaderPost(BlogPostBean topicObject) {
		headerPost = topicObject;
	}

	/**
	 * The new message is not shown until rebuildItems runs. The comment count goes up at once, so
	 * the stats bar shows it on the next rebuild.
	 */
	public void addChatMessage(ChatMessage chatMessage){
		getChatMessages().add(0, chatMessage);
		getBlogStats().setCommentCount(getBlogStats().getCommentCount()+1);
	}

	public void setBlogStats(BlogStats blogStats){
		this.blogStats=blogStats;
	}



	public void setBlogId(String blogId) {
		this.blogId=blogId;
	}



	public void setComments(ArrayList<BlogComment> comments) {
		getComments().clear();
		getComments().addAll(comments);
	}

	public BlogPostBean getHeaderPost(){return headerPost;}

	public void setLikers(ArrayList<UserBean> likers) {
		getLikers().clear();
		getLikers().addAll(likers);
	}
	public ArrayList<ChatMessage> getChatMessages() {
		if (chatMessages == null)
			chatMessages = new ArrayList<ChatMessage>();
		return chatMessages;
	}

	public void setChatMessages(ArrayList<ChatMessage> chatMessages) {
		getChatMessages().clear();
		getChatMessages().addAll(chatMessages);
	}

	public BlogStats getBlogStats(){
		if(blogStats==null)
			blogStats=new BlogStats();
		return blogStats;
	}




	/**
	 * Keeps the caller's list itself, unlike the comment, liker and chat setters, which copy
	 * elements.
	 */
	public void setAdCampaigns(ArrayList<ForumAdCampaign> adCampaigns) {
		this.adCampaigns=adCampaigns;
	}



	/**
	 * Returns null when there is no header post. Otherwise it returns the post URL, or builds one
	 * from the CMS URL: "base/" with id 7 gives "base/?p=7", and "base" gives "base/?p=7". Unlike
	 * the share link, this URL is not encoded and has no share parameters. The read-more handler
	 * compares it with the post's link URL.
	 */
	public String getBlogUrl() {
		if(headerPost==null)
			return null;
		String postUrl = headerPost.getPostUrl();
		if (StringUtil.isEmpty(postUrl)) {
		StringBuilder builderPostUrl = new StringBuilder();
		String forumUrl = forumStatus.getCmsUrl(context);
			builderPostUrl.append(forumUrl);
			String separated;
			if (forumUrl.endsWith("/")) {
				separated = "?p=";
			} else {
				separated = "/?p=";
			}
			builderPostUrl.append(separated);
			builderPostUrl.append(headerPost.getBlogId());
			postUrl = builderPostUrl.toString();
		}
		return postUrl;
	}

	/**
	 * For each PostEditorHost row, this gathers the download tasks of its finished image beans and
	 * starts them as one batch per row. The row is cast to BlogPostBean, and any exception is
	 * caught, so one bad row does not stop the others.
	 */
	public void loadImages() {
		for(int i=0;i<items.size();i++){
			try {
				ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();
				ArrayList<ImageDownloadTask> downloadTasks = new ArrayList<ImageDownloadTask>();
				if (items.get(i) instanceof PostEditorHost) {
					imageBeansFinished = ((BlogPostBean)items.get(i)).getImageBeansFinished();
				}
				
				for (int j = 0; j < imageBeansFinished.size(); j ++) {
					downloadTasks.add(imageBeansFinished.get(j).downloadTask);
				}
				
				if(downloadTasks.size()>0){
					imagesPending=true;
					ImageDownloadManager.startDownloads(downloadTasks, context, false);
				}
				
			} catch (Exception e) {
				e.getLocalizedMessage();
			}
		}
		// One refresh after all rows are handled, whether or not any download started.
		notifyDataSetChanged();
	}


	/**
	 * Created again on demand, so getCount works before any rebuild.
	 */
	public ArrayList<Object> getItems() {
		if(items==null)
			items=new ArrayList<Object>();
		return items;
	}
	
	@Override
	public int getCount() {
		return getItems().size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a row across rebuilds.
		return position;
	}
	
	/**
	 * Maps each row to a type: 0 header post, 2 top ad, 6 any other ad, 3 chat message, 4 stats
	 * bar, 5 liker, and 1 for anything else, which in practice means comments. rebuildItems adds
	 * only top and bottom ads, so type 6 is always the bottom ad.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof BlogPostBean ? 0 :
			getItem(position) instanceof ForumAdCampaign ? 
				((ForumAdCampaign) getItem(position)).getLocation().equals("top") ? 2 : 6 :
					getItem(position) instanceof ChatMessage ? 3 :
				getItem(position) instanceof BlogStats ? 4 : 
					getItem(position) instanceof UserBean ? 5 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(getItemViewType(position)==0){
			convertView=getPostView(convertView, position);
		}else if (getItemViewType(position) == 1) {
			final BlogComment comment = (BlogComment) getItem(position);
			BlogCommentHolder blogCommentHolder;
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof BlogCommentHolder) {
				blogCommentHolder = (BlogCommentHolder) convertView.getTag();
			} else {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.blog_commentview, null);
				blogCommentHolder = new BlogCommentHolder();

				blogCommentHolder.userIcon = (RoundedImageView) convertView
						.findViewById(R.id.blog_commentview_usericon);
				blogCommentHolder.userName = (TtfTypeTextView) convertView
						.findViewById(R.id.blog_commentview_username);
				blogCommentHolder.time = (TtfTypeTextView) convertView
						.findViewById(R.id.blog_commentview_time);
				blogCommentHolder.content = (TextView) convertView
						.findViewById(R.id.blog_commentview_content);
				blogCommentHolder.floor = (TextView) convertView
						.findViewById(R.id.blog_commentview_floor);
				convertView.setTag(blogCommentHolder);
			}
			// The floor number is the list position, so the rows above it count too. With a top
			// ad, the header post and the stats bar above it, the first comment shows "#3".
			blogCommentHolder.floor.setText("#" + position);
			ImageLoader.displayImage(
					comment.getAvatarUrl(),
					blogCommentHolder.userIcon,
					ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar
							: R.drawable.default_avatar_dark);
			blogCommentHolder.userName.setText(comment.getUserName());
			ThemeUtils.setTextThemeColor(context, blogCommentHolder.userName);
			if (!DisplaySettings.isFullTimeFormat(context)) {
				blogCommentHolder.time.setText(StringUtil.formatRelativeTime(context,
						StringUtil.toInt(comment.getTimestamp())));
			} else {
				blogCommentHolder.time.setText(StringUtil.formatFullTime(context,
						StringUtil.toInt(comment.getTimestamp())));
			}
			blogCommentHolder.content.setText(comment.getContent());

		}else if(getItemViewType(position) ==2 || getItemViewType(position)==6){
			
			// Ad rows are created through AdManager on every bind, and the recycled view is not
			// reused here. A changed ad refreshes the whole list.
			convertView= AdManager.createAdView(context, (ForumAdCampaign) items.get(position),
					adViews, parent, forumStatus, null, false, null, new AdCampaignListener() {

						@Override
						public void onAdChanged() {
							BlogDetailAdapter.this.notifyDataSetChanged();

						}
					});
			
		}else if(getItemViewType(position)==3){
			if (chatListHelper != null) {
				final ChatMessage message = (ChatMessage) items.get(position);
				ChatViewHolder mchatViewHolder;
				// Android recycles views only within the same view type, so a non-null convertView
				// here came from a chat row and carries a ChatViewHolder tag.
				if (convertView == null) {
					mchatViewHolder = chatListHelper.createViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item, null);
					ChatViewHelper.bindViews(mchatViewHolder, convertView);
					convertView.setTag(mchatViewHolder);
				}else {
					mchatViewHolder =(ChatViewHolder) convertView.getTag();
				}

				// These views are hidden on every bind, so state from a recycled row does not
				// carry over.
				mchatViewHolder.extraView.setVisibility(View.GONE);
				mchatViewHolder.extraStatusView.setVisibility(View.GONE);
				
				// Types 0 and 2 use the plain layout, 0 for text and 2 for media. Types 1 and 3
				// use the named layout with name and badge, and type 6 is drawn as a notice.
				if (message.getMessageType() == 0 || message.getMessageType() == 2) {
					mchatViewHolder.namedLayout.setVisibility(View.GONE);
					mchatViewHolder.plainLayout.setVisibility(View.VISIBLE);
					mchatViewHolder.sideTimeView.setVisibility(View.GONE);

					if (message.getMessageType() == 0) {
						mchatViewHolder.mediaIndicator.setVisibility(View.GONE);
						chatListHelper.bindTextMessage(mchatViewHolder, message);
					} else
						chatListHelper.bindMediaMessage(mchatViewHolder, message);

					ImageLoader.displayImage(message.getAvatarUrl(),
							mchatViewHolder.plainAvatar, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans
									: R.drawable.default_avatar_dark);

					mchatViewHolder.plainAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ChatManager.getInstance().openProfile(context,
									message.getUserId(),
									message.getUserName(),
									message.getAvatarUrl());
						}
					});
				} else if (message.getMessageType() == 1
						|| message.getMessageType() == 3) {
					mchatViewHolder.plainLayout.setVisibility(View.GONE);
					mchatViewHolder.namedLayout.setVisibility(View.VISIBLE);
					mchatViewHolder.sideTimeView.setVisibility(View.GONE);

					mchatViewHolder.contentText.setText(LinkUtil.linkify(new SpannableString(
									Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(message
											.getContent()), new ActivityImageGetter(context),null)), context, "", 0));
					LinkUtil.enableLinkClicks(mchatViewHolder.contentText);
					mchatViewHolder.userNameText.setText(StringUtil.isEmpty(message.getUserName()) ? context.getString(R.string.anonymous_user) : message.getUserName());

					// A non-zero role shows a badge, except in threads of type "1to1". Role 1 gets
					// the moderator logo and any other non-zero role gets the admin logo.
					if (message.getUserRole() != 0 && !"1to1".equals(chatThread.getType())) {
						mchatViewHolder.roleBadge.setVisibility(View.VISIBLE);
						if (message.getUserRole() == 1)
							mchatViewHolder.roleBadge.setImageResource(R.drawable.moderator_logo);
						else
							mchatViewHolder.roleBadge.setImageResource(R.drawable.chat_admin_logo);
					} else
						mchatViewHolder.roleBadge.setVisibility(View.GONE);

					ImageLoader.displayImage(
							message.getAvatarUrl(),
							mchatViewHolder.namedAvatar,ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans
									: R.drawable.default_avatar_dark);
					mchatViewHolder.namedAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ChatManager.getInstance().openProfile(context,
									message.getUserId(),
									message.getUserName(),
									message.getAvatarUrl());
						}
					});

					if (message.getMessageType() == 1) {
						mchatViewHolder.mediaLayout.setVisibility(View.GONE);
						mchatViewHolder.contentText.setVisibility(View.VISIBLE);
						mchatViewHolder.mediaImage.setVisibility(View.GONE);
						mchatViewHolder.mediaProgress.setVisibility(View.GONE);
						mchatViewHolder.mediaCaption.setVisibility(View.GONE);

						mchatViewHolder.contentText.setText(LinkUtil.linkify(new SpannableString(
										Html.fromHtml(BBcodeUtil.parseAllEmojiForChat(message
												.getContent()), new ActivityImageGetter(context),null)), context, "", 0));
						LinkUtil.enableLinkClicks(mchatViewHolder.contentText);
					} else {
						chatListHelper.bindNamedMediaMessage(mchatViewHolder,message);
					}

				} else if (message.getMessageType() == 6) {
					chatListHelper.bindNoticeMessage(mchatViewHolder, message);
				}

				// Stays 0 when the next row is not a chat message, for example the last chat row
				// before the comments.
				long nextMessageTime = 0;

				if(position+1>=0&&position+1<getCount()&& getItem(position+1) instanceof ChatMessage)
					nextMessageTime = ((ChatMessage)getItem(position+1)).getTimestamp();

				// The first row of the list always gets a time header, and notices (type 6) never
				// do. The long timestamp is divided by 1000 and cast to int for formatChatTime.
				if ((ChatManager.getInstance().needsTimeHeader(message.getTimestamp(), nextMessageTime) || position == 0)
						&& message.getMessageType() != 6) {
					mchatViewHolder.timeLabel.setVisibility(View.VISIBLE);
					mchatViewHolder.timeLabel.setText(StringUtil.formatChatTime(context, (int) (message.getTimestamp() / 1000)));
				}else {
					mchatViewHolder.timeLabel.setVisibility(View.GONE);
				}
			}


		}else if(getItemViewType(position)==4){
			// The stats bar is inflated fresh on each bind, with no recycling.
			convertView=LayoutInflater.from(context).inflate(R.layout.blog_detail_numberview, parent,false);
			RelativeLayout layout=(RelativeLayout) convertView.findViewById(R.id.blog_detail_numberview_layout);
			TextView commentNumber=(TextView) convertView.findViewById(R.id.blog_detail_numberview_comment_number);
			TextView likeNumber=(TextView) convertView.findViewById(R.id.blog_detail_numberview_like_number);
			// The bar is hidden only when both counts are zero. A count of exactly 1, or 0 when
			// the other is non-zero, uses the singular word: 0 comments and 3 likes read "0
			// COMMENT" and "3 LIKES".
			if(getBlogStats().getCommentCount()==0 && getBlogStats().getLikeCount()==0){
				layout.setVisibility(View.GONE);
			}else{
				layout.setVisibility(View.VISIBLE);
				commentNumber.setVisibility(View.VISIBLE);
				likeNumber.setVisibility(View.VISIBLE);
				commentNumber.setText(getBlogStats().getCommentCount()+" "+(getBlogStats().getCommentCount()>1 ? context.getString(R.string.comments).toUpperCase() : context.getString(R.string.comment).toUpperCase()));
				likeNumber.setText(getBlogStats().getLikeCount()+" "+(getBlogStats().getLikeCount()>1 ? context.getString(R.string.likes).toUpperCase() : context.getString(R.string.like).toUpperCase()));
				if(getBlogStats().isLiked()){
					likeNumber.setTextColor(context.getResources().getColor(R.color.text_blue_14B6DA));
				}else{
					likeNumber.setTextColor(context.getResources().getColor(R.color.text_gray_88));
				}

				likeNumber.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The liker list screen opens only when at least one like is counted.
						if(getBlogStats().getLikeCount() > 0){
							Intent intent = new Intent(
									context,
									FollowListActivity.class);
							intent.putExtra(
									"follow_list_type",
									FollowListType.BLOG_LIKER_LIST);
							intent.putExtra(
									"follow_list_auid",
									AccountManager.getInstance(context).getAuid());
							intent.putExtra(
									"follow_list_fid",
									forumStatus.tapatalkForum.getId());
							intent.putExtra(
									"tag_string_blogid",
									blogId);
							context.startActivity(intent);
						}
					}
				});
			}
		}else if(getItemViewType(position)==5){
			final UserBean bean = (UserBean) items.get(position);
			BlogLikerHolder holder;
			if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof BlogLikerHolder){
				holder=(BlogLikerHolder) convertView.getTag();
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.layout_chat_gallery_item_likeuser, parent,false);
				holder=new BlogLikerHolder();
				holder.likeText=(TextView) convertView.findViewById(R.id.like_text);
				holder.avatar=(RoundedImageView) convertView.findViewById(R.id.avatar);
				holder.topDivider=convertView.findViewById(R.id.top_divider);
				holder.bottomDivider=convertView.findViewById(R.id.bottom_divider);
				convertView.setTag(holder);
			}
			
			// Rows of this type are added only from the likers list in rebuildItems, so the list
			// has entries here. The top divider marks the first liker and the bottom divider marks
			// the last, matched by auid.
			if(getLikers().get(0)!= null){
				if(bean.getAuid() == getLikers().get(0).getAuid()){
					holder.topDivider.setVisibility(View.VISIBLE);
				}else{
					holder.topDivider.setVisibility(View.GONE);
				}
			}
			
			if(getLikers().size()>0 && getLikers().get(getLikers().size()-1)!= null){
				if(bean.getAuid() == getLikers().get(getLikers().size()-1).getAuid()){
					holder.bottomDivider.setVisibility(View.VISIBLE);
				}else{
					holder.bottomDivider.setVisibility(View.GONE);
				}
			}
			
			holder.likeText.setText(Html.fromHtml("<font color = \"#f1642c\">"+bean.getTapaUsername()+"</font> "+ context.getString(R.string.liked_this_blog)));
			ImageLoader.displayImage(
					bean.getTapaAvatarUrl(),
					holder.avatar,
					ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar
							: R.drawable.default_avatar_dark);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the liker's profile by auid, turned into a string.
					ProfileOpener.openProfile(context, bean.getAuid()+"", null);
				}
			});
		}
		
		
		return convertView;
		
	}
	
	@Override
	public int getViewTypeCount() {
		// Must stay above the largest value getItemViewType returns, which is 6, or the adapter
		// breaks when it recycles views.
		return 7;
	}
}
