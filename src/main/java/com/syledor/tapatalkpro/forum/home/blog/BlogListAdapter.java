/*
 * Drives the blog home list as a ListView adapter whose items list mixes blog cards, a loading
 * placeholder, ad campaigns, an empty-list view and a category header row, each mapped to its own
 * view type. The constructor wires the list's scroll, click and swipe-refresh listeners and shows
 * any cached first page. It then either fetches categories, whose callback starts the blog
 * request, or requests blogs directly. Requests go through loadBlogs, and BlogLoadCallback fills
 * items, updates hasMore and the cache, and reopens the canLoad and isLoading flags that keep
 * refresh, category selection and paging from overlapping. The helper classes in this package read
 * and write this adapter's package-private fields directly.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.ads.AdCampaignView;
import com.syledor.tapatalkpro.ads.AdLogger;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.ads.ForumAdCampaign;
import com.syledor.tapatalkpro.action.blog.CategoryLoader;
import com.syledor.tapatalkpro.action.blog.CategoryResponseListener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.EditSlowConnectionFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.forum.EngineResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class BlogListAdapter extends BaseAdapter implements
		EngineResponseListener {
	/**
	 * Cast from the constructor's Activity argument, so the hosting activity must be a
	 * SlidingMenuActivity.
	 */
	SlidingMenuActivity activity;
	boolean isRssFeed;
	/**
	 * Mixed row list read by getItemViewType: BlogListItem, TapaTalkLoading, ForumAdCampaign,
	 * NoTopicView or the category header View; it starts with just the loading view.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Holds the ids of the most recent response only, since BlogLoadCallback clears it before
	 * parsing each page.
	 */
	ArrayList<String> blogIds = new ArrayList<String>();
	public HashMap<String, Object> cacheMap = new HashMap<String, Object>();
	ListView listView = null;
	private View footerView = null;

	/**
	 * One-based page number sent with each request; refresh and selectCategory reset it to 1,
	 * ScrollListener increments it, and BlogLoadCallback treats page 1 as a full replace of items.
	 */
	int page = 1;
	int perPage = 10;
	ForumStatus forumStatus = null;
	private int pageOffset = 0;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Gate for refresh and selectCategory: they clear it before requesting and BlogLoadCallback
	 * sets it back, so a second pull or category change during a load is ignored.
	 */
	boolean canLoad = true;
	private ArrayList<AdCampaignView> adCampaigns = new ArrayList<AdCampaignView>();
	private BlogHomeFragment fragment;
	private View.OnClickListener categoryClickListener = new CategoryClickListener(
			this);
	/**
	 * Cache key for the first page of blogs, written by BlogLoadCallback and read by
	 * loadCachedBlogs; the request itself uses buildBlogListUrl.
	 */
	String blogListUrl;
	String categoryUrl;
	/**
	 * Filled on a background thread by CategorySaveTask, sorted by descending count, with an
	 * all-categories entry at index 0.
	 */
	ArrayList<BlogListItem> categories;
	boolean hasCategories;
	BlogListItem currentCategory;
	private CategoryLoader categoryLoader;
	CategoryResponseListener categoryCallback = new CategoryLoadCallback(this);
	View categoryHeader;
	NoTopicView noTopicView = new NoTopicView();
	/**
	 * Running sum of category counts, added to by CategorySaveTask and shown on the all-categories
	 * entry.
	 */
	int totalCategoryCount = 0;
	/**
	 * Passed to BlogCategoryActivity by CategoryClickListener along with the current category.
	 */
	int selectedPosition;
	private HttpRequester httpRequester = null;
	private TapaTalkLoading loadingView;

	public BlogListAdapter(Activity act, BlogHomeFragment fragment,
			SwipeRefreshLayout refreshLayout, ForumStatus status, ListView list) {
		this.activity = (SlidingMenuActivity) act;
		this.listView = list;
		this.fragment = fragment;
		this.forumStatus = status;
		// A CMS URL containing an http or https rss prefix marks the source as an RSS feed, which
		// disables avatar taps.
		if (forumStatus != null
				&& (forumStatus.tapatalkForum.getCms_url().contains(
						"http://rss") || forumStatus.tapatalkForum
						.getCms_url().contains("https://rss")))
			isRssFeed = true;
		blogListUrl = forumStatus.getUrl() + "new_bloglist_data";
		categoryUrl = forumStatus.getCmsUrl(activity)
				+ "/index.php?tapatalk=category";
		// Null when there is no tapatalkForum; the branch below then takes the category path.
		String url = forumStatus.tapatalkForum == null ? null
				: forumStatus.tapatalkForum.getCms_url();
		this.refreshLayout = refreshLayout;
		httpRequester = new HttpRequester(activity);
		// Shown below the list while a page loads; setFooterVisible adds it at most once.
		footerView = new TapaTalkLoading(activity);
		categoryHeader = LayoutInflater.from(activity).inflate(
				R.layout.blog_category_item, null);
		categoryHeader.setOnClickListener(categoryClickListener);
		categoryNameView = ((TextView) categoryHeader
				.findViewById(R.id.blog_category_name));
		categoryNameView
				.setText(act.getString(R.string.blogsallcategories));
		((ImageView) categoryHeader.findViewById(R.id.blog_category_select))
				.setImageResource(R.drawable.favforum_enter_icon);

		// The adapter is attached before any data arrives, so the list first shows only the
		// loading placeholder added below, or the cached page if loadCachedBlogs finds one.
		listView.setAdapter(this);
		listView.setOnScrollListener(new ScrollListener(this));
		loadingView = new TapaTalkLoading(activity);
		loadingView.setHeightInAbsListView(activity.getResources()
				.getDimensionPixelOffset(R.dimen.dimen_550));
		items.add(loadingView);
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Non-RSS sources page 20 blogs at a time and fetch categories first; CategoryLoadCallback
		// calls loadBlogs(0) once the category answer arrives, even if it could not be read.
		if (url == null || !url.contains("rss.tapatalk.com")) {
			perPage = 20;
			categories = (ArrayList<BlogListItem>) CacheManager.getInstance(
					activity).get(categoryUrl);
			// A cached list with more than one entry means categories exist, so the first page
			// shows the header row. The list is emptied because CategorySaveTask appends to it and
			// would otherwise repeat entries.
			if (categories != null && categories.size() > 1) {
				hasCategories = true;
				categories.clear();
			}
			loadCachedBlogs();
			categoryLoader = new CategoryLoader();
			categoryLoader.load(activity, categoryUrl, categoryCallback,
					forumStatus);
		} else {
			// Hosted RSS feeds page 10 at a time, have no category header and request the first
			// page straight away.
			perPage = 10;
			hasCategories = false;
			loadCachedBlogs();
			loadBlogs(0);
		}
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Set by ScrollListener when it requests the next page and cleared by BlogLoadCallback, so the
	 * same page is not requested again while the list stays scrolled to the end.
	 */
	boolean isLoading;
	/**
	 * Whether ScrollListener may request another page; BlogLoadCallback sets it from the size of
	 * the last response.
	 */
	boolean hasMore;

	// approximate pixel offset of the list, assuming rows of equal height
	public static int getScrollPosition(AbsListView listView) {
		int distance = 0;
		View topView = listView.getChildAt(0);
		// For example, first visible position 2 with rows 100 px tall and the top row 30 px above
		// the list edge gives 2 * 100 - (-30) = 230; with no child rows the result stays 0.
		if (topView != null)
			distance = listView.getFirstVisiblePosition()
					* topView.getHeight() - topView.getTop();
		return distance;
	}

	@SuppressWarnings("unchecked")
	private void loadCachedBlogs() {
		ArrayList<Object> cachedList = (ArrayList) CacheManager.getInstance(
				activity).get(blogListUrl);
		// The refresh spinner stays on over the cached rows until BlogLoadCallback switches it off
		// after the live response; an empty or missing cache leaves the loading view in place.
		if (!StringUtil.isEmpty(cachedList)) {
			if (refreshLayout != null)
				refreshLayout.setRefreshing(true);
			items.clear();
			items.addAll(cachedList);
			notifyDataSetChanged();
		}
	}

	/**
	 * A slash is added only when the CMS base lacks one, so page 2 with perPage 20 ends in
	 * index.php?tapatalk=blogs&page=2&perpage=20 either way.
	 */
	private String buildBlogListUrl() {
		String forumUrl = forumStatus.getCmsUrl(activity);
		if (forumUrl != null && forumUrl.endsWith("/")) {
			return forumUrl + "index.php?tapatalk=blogs" + "&page=" + page
					+ "&perpage=" + perPage;
		} else {
			return forumUrl + "/index.php?tapatalk=blogs" + "&page=" + page
					+ "&perpage=" + perPage;
		}
	}

	/**
	 * A category id of 0 requests all blogs, and any other id adds a category filter.
	 * BlogLoadCallback reads the adapter's page when the answer arrives, so page must already hold
	 * the requested value.
	 */
	public final void loadBlogs(int category_id) {
		String url;
		if (category_id == 0)
			url = buildBlogListUrl();
		else
			url = buildBlogListUrl() + "&category=" + category_id;
		httpRequester.get(url, new BlogLoadCallback(this));
		// Each request, including every further page, logs one blog ad impression when the forum
		// is known.
		if (forumStatus != null && forumStatus.tapatalkForum != null) {
			AdLogger adLogger = new AdLogger(activity);
			adLogger.logImpression(forumStatus, "blog");
		}
	}

	public final void selectCategory(int position, BlogListItem category) {
		// Ignored while a refresh or category load is in flight.
		if (canLoad) {
			selectedPosition = position;
			currentCategory = category;
			if (refreshLayout != null)
				refreshLayout.setRefreshing(true);
			canLoad = false;
			page = 1;
			try {
				if (category != null)
					loadBlogs(Integer.parseInt(category.getCategoryId()));
				// Reached only after loadBlogs has been called, so the header label changes only
				// when a request went out; a null category fails here and falls into the catch
				// below.
				categoryNameView.setText(category.getCategoryName());
			} catch (Exception e) {
				// Nothing was requested, so no answer will allow loading again.
				canLoad = true;
				if (refreshLayout != null)
					refreshLayout.setRefreshing(false);
				return;
			}
			// The footer shows the new category loading until BlogLoadCallback hides it.
			setFooterVisible(true);
		}
	}

	public final void setCurrentCategory(BlogListItem category) {
		currentCategory = category;
	}

	/**
	 * Checking the footer count keeps the single footer view from being added twice or removed
	 * when absent.
	 */
	public final void setFooterVisible(boolean visible) {
		if (visible && listView.getFooterViewsCount() == 0)
			listView.addFooterView(footerView);
		else if (!visible && listView.getFooterViewsCount() > 0)
			listView.removeFooterView(footerView);
	}

	/**
	 * Called by RefreshListener; reloads page 1 of the current category, or of all blogs when none
	 * is chosen, and does nothing while canLoad is false.
	 */
	public final void refresh() {
		if (canLoad) {
			canLoad = false;
			page = 1;
			try {
				if (currentCategory == null)
					loadBlogs(0);
				else
					loadBlogs(Integer.parseInt(currentCategory.getCategoryId()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// A non-numeric category id means no request went out, so the gate and spinner are
				// reset here rather than by BlogLoadCallback.
				canLoad = true;
				if (refreshLayout != null)
					refreshLayout.setRefreshing(false);
			}
		}
	}

	public final int getPageOffset() {
		return pageOffset;
	}

	private TextView categoryNameView;

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final void onResponse(EngineResponse response) {
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Must cover every value getItemViewType returns, 0 through 5.
	 */
	@Override
	public final int getViewTypeCount() {
		return 6;
	}

	/**
	 * The types are 0 for a blog card, 1 for the loading view, 2 for the empty-list view, 3 for an
	 * ad that is neither DFP nor AdMob, 5 for a DFP or AdMob ad, and 4 for anything else. Among
	 * the objects this code adds to items, only the category header falls into type 4.
	 */
	@Override
	public final int getItemViewType(int position) {
		if (getItem(position) instanceof BlogListItem)
			return 0;
		if (getItem(position) instanceof TapaTalkLoading)
			return 1;
		if (getItem(position) instanceof ForumAdCampaign) {
			if (!(((ForumAdCampaign) getItem(position)).isDfp() || (((ForumAdCampaign) getItem(position))
					.isAdmob())))
				return 3;
			else
				return 5;
		}
		if (getItem(position) instanceof NoTopicView)
			return 2;
		else
			return 4;
	}

	/**
	 * Blog cards reuse convertView only when its tag is a BlogViewHolder; every other type returns
	 * its own view or builds a new one and ignores convertView.
	 */
	@Override
	public final View getView(int position, View convertView,
			final ViewGroup parent) {
		View v = null;
		if (getItemViewType(position) == 0) {
			final BlogListItem item = (BlogListItem) getItem(position);
			BlogViewHolder blogViewHolder = null;
			if (convertView != null && convertView.getTag() != null
					&& (convertView.getTag() instanceof BlogViewHolder))
				blogViewHolder = (BlogViewHolder) convertView.getTag();
			else {
				blogViewHolder = new BlogViewHolder(this);
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.blog, null);
				blogViewHolder.cardView = (CardView) convertView
						.findViewById(R.id.cardview_layout);
				blogViewHolder.titleView = (NewTitleTextView) convertView
						.findViewById(R.id.blog_topictitle);
				blogViewHolder.contentView = (ShortContentView) convertView
						.findViewById(R.id.blogs_content);
				blogViewHolder.timeView = (TtfTypeTextView) convertView
						.findViewById(R.id.time);
				blogViewHolder.contentImageView = (ImageView) convertView
						.findViewById(R.id.content_imageview);
				blogViewHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.avatar);
				blogViewHolder.usernameView = (TextView) convertView
						.findViewById(R.id.username);
				blogViewHolder.moreView = (ImageView) convertView
						.findViewById(R.id.more);
				blogViewHolder.likeNumberView = (TextView) convertView
						.findViewById(R.id.like_number);
				blogViewHolder.commentNumberView = (TextView) convertView
						.findViewById(R.id.comment_number);
				convertView.setTag(blogViewHolder);
			}
			if (item.getPreviewImage() == null
					|| item.getPreviewImage().equals("")) {
				blogViewHolder.contentImageView.setVisibility(View.GONE);
			} else {
				// Network types 0 and 2 also require the slow-connection image setting, while type
				// 1 checks only the theme setting. Any other type leaves the image view as the
				// recycled row had it.
				int connType = NetworkUtil.getNetworkType(activity);

				switch (connType) {
				case 0:
				case 2:
					if (!ThemeSettings.isShowImages(activity) || !EditSlowConnectionFragment.canLoadImages(activity))
						blogViewHolder.contentImageView.setVisibility(View.GONE);
					else{
						blogViewHolder.contentImageView.setVisibility(View.VISIBLE);
						ImageLoader.displayImage(item.getPreviewImage(), blogViewHolder.contentImageView, R.anim.fade_in_for_gallery);
					}
					break;
				case 1:
					if (!ThemeSettings.isShowImages(activity))
						blogViewHolder.contentImageView.setVisibility(View.GONE);
					else{
						blogViewHolder.contentImageView.setVisibility(View.VISIBLE);
						ImageLoader.displayImage(item.getPreviewImage(), blogViewHolder.contentImageView, R.anim.fade_in_for_gallery);
					}
					break;
				}
			}

			ThemeUtils.setTextThemeColor(activity, blogViewHolder.usernameView);
			blogViewHolder.usernameView.setText(item.getUserName());
			// Avatars follow the same network rules as preview images, using the avatar settings
			// and a theme-matched default picture.
			int connType = NetworkUtil.getNetworkType(activity);

			switch (connType) {
			case 0:
			case 2:
				if (!ThemeSettings.isShowAvatars(activity) || !EditSlowConnectionFragment.canLoadAvatars(activity))
					blogViewHolder.avatarView.setVisibility(View.GONE);
				else {
					blogViewHolder.avatarView.setVisibility(View.VISIBLE);
					ImageLoader.displayAvatar(item.getAvatar(), blogViewHolder.avatarView,
							ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
							: R.drawable.default_avatar_dark);
	                        }
				break;
				
			case 1:
				if (!ThemeSettings.isShowAvatars(activity))
				blogViewHolder.avatarView.setVisibility(View.GONE);
				else {
				blogViewHolder.avatarView.setVisibility(View.VISIBLE);
				ImageLoader.displayAvatar(item.getAvatar(), blogViewHolder.avatarView,
				ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
				: R.drawable.default_avatar_dark);
					}
				break;
			}

			blogViewHolder.moreView
					.setImageResource(ThemeUtils.selectColorForTheme(activity,
							R.drawable.cardview_moreicon,
							R.drawable.cardview_moreicon_dark));
			blogViewHolder.titleView.setText(item.getBlogTitle());
			// The time and preview are set only when a user name and a usable timestamp exist;
			// otherwise these views keep whatever the recycled row showed.
			if (item.getUserName() != null && item.getTimeStamp() != null
					&& !item.getTimeStamp().equals("")
					&& !item.getTimeStamp().equals("null")) {
				int time = 0;
				// An unparseable timestamp falls back to 0 before formatting.
				try {
					time = Integer.parseInt(item.getTimeStamp());
				} catch (Exception e) {
				}
				String createShowTime = "";
				if (DisplaySettings.useShortTime(activity))
					createShowTime = StringUtil.formatShortTime(activity,
							time);
				else
					createShowTime = StringUtil.formatFullTime(activity,
							time);
				blogViewHolder.timeView.setText(createShowTime);
				if (ThemeSettings.isShowPreview(activity)) {
					blogViewHolder.contentView.setVisibility(View.VISIBLE);
					blogViewHolder.contentView.setText(item.getPreview());
				} else {
					blogViewHolder.contentView.setVisibility(View.GONE);
				}

			}

			// New listeners are bound on every call because a recycled card may now show a
			// different item.
			blogViewHolder.avatarView.setOnClickListener(new AvatarClickListener(this,item));
			blogViewHolder.moreView.setOnClickListener(new MoreActionClickListener(this,item));
			int likeNumber = item.getLikeNumber();
			int commentNumber = item.getCommentNumber();
			// A count of 0 hides the label, 1 appends the singular string and larger counts the
			// plural, so 3 likes shows " · 3" followed by the likes text.
			if (likeNumber == 0)
				blogViewHolder.likeNumberView.setVisibility(View.GONE);
			else {
				blogViewHolder.likeNumberView.setVisibility(View.VISIBLE);
				blogViewHolder.likeNumberView
						.setText(" · "
								+ likeNumber
								+ (likeNumber == 1 ? activity
										.getString(R.string.like) : activity
										.getString(R.string.likes)));
			}
			if (commentNumber == 0)
				blogViewHolder.commentNumberView.setVisibility(View.GONE);
			else {
				blogViewHolder.commentNumberView.setVisibility(View.VISIBLE);
				blogViewHolder.commentNumberView.setText(" · "
						+ commentNumber
						+ (commentNumber == 1 ? activity
								.getString(R.string.comment) : activity
								.getString(R.string.comments)));
			}
			// Every blog card gets the same first-card position styling.
			StringUtil.applyCardPosition(activity,
					blogViewHolder.cardView, CardPositionStatus.first);
			v = convertView;
		} else if (getItemViewType(position) == 1)
			v = (View) items.get(position);
		else if (getItemViewType(position) == 2)
			v = ((NoTopicView) getItem(position)).getItemView(activity,
					R.drawable.noblog, activity.getString(R.string.msg_no_blogs));
		else if (getItemViewType(position) == 3
				|| getItemViewType(position) == 5) {
			// Ad rows are built by AdManager on each call, sharing the adCampaigns list and a
			// fresh AdRefreshCallback so that a changed ad redraws the list.
			v = AdManager.createAdView(activity,
					(ForumAdCampaign) getItem(position), adCampaigns, parent,
					forumStatus, null, true, null, new AdRefreshCallback(this));
		} else
			v = categoryHeader;
		return v;
	}
}
