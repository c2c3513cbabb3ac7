/*
 * Builds and binds one list row per forum post in a thread, keeping a PostViewHolder as the row's
 * tag so a recycled row skips inflation and view lookups. getView first undoes styling left by the
 * previous post, then fills the author, time, title, edit note, content, attachments, avatar, and
 * the quote, follow and like or thank controls. Post content is rendered once into
 * data.postContent and cached on the PostData; each bind detaches it from any older row and
 * attaches it to the current one. setAdapter and setThreadData must be called before the first
 * getView, because binding reads both. Click listeners capture the bound PostData and call into
 * follow actions, like senders and the adapter.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.action.ForumActionHelper;
import com.syledor.tapatalkpro.action.TapatalkLikeSender;
import com.syledor.tapatalkpro.activity.vip.VipIconHelper;
import com.syledor.tapatalkpro.adapter.post.PostContentRenderer;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.AttachmentRenderer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.forum.thread.ThreadAdapter;
import com.syledor.tapatalkpro.forum.thread.ThreadData;
import com.syledor.tapatalkpro.profile.ForumProfileOpener;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.EditSlowConnectionFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.util.Arrays;
import java.util.Comparator;

public final class PostItemView {
   Activity activity;
   ForumStatus forumStatus;
   private ForumActionHelper forumActionHelper;
   /**
    * Sorts a post's attachment array by content type before rendering; the comparator does nothing
    * with the instance passed to its constructor.
    */
   private Comparator<Object> attachmentSorter = new ContentTypeComparator(this);
   /**
    * Supplies the topic title, quote state and multi-select state read during binding; it is null
    * until setThreadData is called.
    */
   ThreadData threadData;
   /**
    * Supplies the follow status map and is told to refresh after a follow change; it is null until
    * setAdapter is called.
    */
   ThreadAdapter adapter;

   public PostItemView(Activity act, ForumStatus status) {
      this.activity = act;
      this.forumStatus = status;
      // One action helper is created per view builder and tied to this activity and forum status.
      this.forumActionHelper = new ForumActionHelper(this.activity, status);
   }

   public final void setAdapter(ThreadAdapter adapter) {
      this.adapter = adapter;
   }

   public final void setThreadData(ThreadData threadData) {
      this.threadData = threadData;
   }

   /**
    * Returns a bound row for one post. floor is the post number shown as "#n" and decides whether
    * the title line appears; position is passed on only to the content renderer. Most binding runs
    * inside a try block, so an exception is printed and the row is returned bound only up to that
    * point.
    */
   public final View getView(View convertView, ViewGroup parent, final PostData data, int position, int floor) {
      PostViewHolder holder;
      // A row is reused only when its tag is our holder. The old post's content and attachment
      // views are removed so that those cached views are free to be attached to another row.
      if(convertView != null && convertView.getTag() instanceof PostViewHolder) {
         holder = (PostViewHolder)convertView.getTag();
         holder.contentLayout.removeAllViews();
         holder.attachLayout.removeAllViews();
      }
      else {
         // Inflates with the parent so layout params resolve, but without attaching, since the
         // list attaches the returned row itself.
         convertView = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.threaditem, parent, false);
         holder = new PostViewHolder();
         holder.divider = convertView.findViewById(R.id.itemdivice);
         holder.avatar = (RoundedImageView)convertView.findViewById(R.id.icon_lay);
         holder.authorName = (TextView)convertView.findViewById(R.id.post_author_name);
         holder.replyTime = (TextView)convertView.findViewById(R.id.post_reply_time);
         holder.floorNumber = (TextView)convertView.findViewById(R.id.post_reply_floornumber);
         holder.title = (TextView)convertView.findViewById(R.id.topic_title);
         holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.post_content);
         holder.attachLayout = (LinearLayout)convertView.findViewById(R.id.post_attach);
         holder.onlineStatus = (ImageView)convertView.findViewById(R.id.onlineStatus);
         holder.approveIcon = (ImageView)convertView.findViewById(R.id.approve);
         holder.likeIcon = (ImageView)convertView.findViewById(R.id.like_icon);
         // Keeps the freshly inflated paint flags and reply time colours so the deleted-post
         // styling can be undone when this row is reused for a live post.
         holder.authorPaintFlags = holder.authorName.getPaintFlags();
         holder.replyPaintFlags = holder.replyTime.getPaintFlags();
         holder.replyColors = holder.replyTime.getTextColors();
         holder.editReason = (TextView)convertView.findViewById(R.id.edit_reason);
         holder.tapatalkIcon = (ImageView)convertView.findViewById(R.id.tapatalk_icon);
         holder.quoteIcon = (ImageView)convertView.findViewById(R.id.quote_icon);
         holder.likeIcon = (ImageView)convertView.findViewById(R.id.like_icon);
         holder.thankIcon = (ImageView)convertView.findViewById(R.id.thank_icon);
         holder.followIcon = (ImageView)convertView.findViewById(R.id.follow_icon);
         holder.likeUsersText = (TextView)convertView.findViewById(R.id.likeuser_list);
         holder.thankUsersText = (TextView)convertView.findViewById(R.id.thankuser_list);
         holder.vipIcon = (ImageView)convertView.findViewById(R.id.vip_icon);
         // The quote and like icons start visible on a new row; later branches hide them for each
         // post as needed.
         holder.quoteIcon.setVisibility(View.VISIBLE);
         holder.likeIcon.setVisibility(View.VISIBLE);
         convertView.setTag(holder);
      }

      // Deleted posts get a gray, struck-through author and time. The author colour is reset for
      // every post by setTextThemeColor below, so only the reply time colour has to be restored in
      // the else branch.
      if(data.isDeleted) {
         holder.authorName.setTextColor(Color.GRAY);
         holder.replyTime.setTextColor(Color.GRAY);
         holder.authorName.setPaintFlags(holder.authorName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
         holder.replyTime.setPaintFlags(holder.replyTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
      else {
         // Restores the saved flags and colours, because a recycled row may still carry the
         // deleted-post styling.
         holder.authorName.setPaintFlags(holder.authorPaintFlags);
         holder.replyTime.setPaintFlags(holder.replyPaintFlags);
         holder.replyTime.setTextColor(holder.replyColors);
      }

      // A non-empty display name takes precedence over the login name; the same rule picks the
      // name for the profile target further down.
      if(!StringUtil.isEmpty(data.authorDisplayName)) {
         holder.authorName.setText(data.authorDisplayName);
      }
      else {
         holder.authorName.setText(data.authorName);
      }

      ThemeUtils.setTextThemeColor(this.activity, holder.authorName);
      // This visibility can be changed again by the avatar block below, which shows or hides the
      // online icon together with the avatar.
      if(data.isOnline) {
         holder.onlineStatus.setVisibility(View.VISIBLE);
         holder.onlineStatus.setImageResource(R.drawable.online);
      }
      else {
         holder.onlineStatus.setVisibility(View.GONE);
      }

      // The waiting icon marks posts that are not yet approved.
      if(!data.isApprove) {
         holder.approveIcon.setVisibility(View.VISIBLE);
         holder.approveIcon.setImageResource(R.drawable.topic_wait);
      }
      else {
         holder.approveIcon.setVisibility(View.GONE);
      }

      // Example: floor 1 shows "#1" and the topic title, while floor 5 shows "#5" with the title
      // hidden.
      holder.floorNumber.setText("#" + String.valueOf(floor));
      TextView titleView = holder.title;
      if(floor == 1) {
         titleView.setVisibility(View.VISIBLE);
         // Uses the first entry of topicTitles, so threadData must be set and that list non-empty
         // when the first post is bound.
         titleView.setText(this.threadData.topicTitles.get(0));
      }
      else {
         titleView.setVisibility(View.GONE);
      }

      // A zero timestamp means there is no numeric time, so the server's preformatted replyTime
      // string is shown as is; otherwise the user's display setting picks relative or absolute
      // formatting.
      if(data.timeStamp != 0L) {
         if(!DisplaySettings.isAbsoluteTime(this.activity)) {
            holder.replyTime.setText(StringUtil.formatRelativeTime(this.activity, data.timeStamp));
         }
         else {
            holder.replyTime.setText(StringUtil.formatAbsoluteTime(this.activity, data.timeStamp));
         }
      }
      else {
         holder.replyTime.setText(data.replyTime);
      }

      // The listener returns false, so touches on the user info area are not consumed and still
      // reach the other handlers, such as the click listeners set below.
      convertView.findViewById(R.id.userinfo_layout).setOnTouchListener(new View.OnTouchListener() {
         public final boolean onTouch(View view, MotionEvent event) {
            return false;
         }
      });
      try {
         // The edit note appears only for a nonzero edit time. Example: an edit_reason of "typo"
         // adds ": typo" after the name and time, while a null reason adds nothing.
         if(data.edit_time != 0L) {
            String editInfo = this.activity.getResources().getString(R.string.edit_reason_last_edit_by)
                    + data.edit_name
                    + " "
                    + StringUtil.formatAbsoluteTime(this.activity, data.edit_time);
            String reasonText;
            if(data.edit_reason == null) {
               reasonText = "";
            }
            else {
               reasonText = ": " + data.edit_reason;
            }

            // Wraps the note in small italic markup, with the forum title colour written as its
            // integer value, and renders it through Html.fromHtml.
            holder.editReason.setText(Html.fromHtml("<small><i><font color=\"" + this.activity.getResources().getColor(R.color.forum_title_color) + "\">" + editInfo + reasonText + "</font></i></small>"));
            holder.editReason.setVisibility(View.VISIBLE);
         }
         else {
            holder.editReason.setVisibility(View.GONE);
         }

         // Builds the content or reuses the cached content; this relies on the holder's content
         // layout having been cleared above.
         this.bindPostContent(holder, data, position);
         // The attachment layout stored on the PostData is moved into this row. It is detached
         // from its previous parent first, because addView throws if the child already has a
         // parent.
         if(data.attach != null && data.attach.getChildCount() > 0) {
            if(data.attach.getParent() != null) {
               ((LinearLayout)data.attach.getParent()).removeView(data.attach);
            }

            holder.attachLayout.addView(data.attach);
         }

         // Also resets the background of a recycled row that was highlighted for an earlier post.
         this.highlightSelectedPost(convertView, data);
         Activity act = this.activity;
         String iconUrl = data.icon_url;
         // Network types 0 and 2 obey both the avatar setting and the slow-connection image
         // setting, and type 1 obeys only the avatar setting. Any other value leaves the avatar
         // and the online icon as the recycled row had them.
         int networkType = NetworkUtil.getNetworkType(act);
         if(networkType == 0 || networkType == 2) {
            if(ThemeSettings.isAvatarEnabled(act) && EditSlowConnectionFragment.isImageLoadingEnabled(act)) {
               holder.avatar.setVisibility(View.VISIBLE);
               holder.onlineStatus.setVisibility(View.VISIBLE);
               ImageLoader.loadAvatar(act, this.forumStatus.getUrl(), iconUrl, holder.avatar);
            }
            else {
               holder.avatar.setVisibility(View.GONE);
               holder.onlineStatus.setVisibility(View.GONE);
            }
         }
         else if(networkType == 1) {
            if(ThemeSettings.isAvatarEnabled(act)) {
               holder.avatar.setVisibility(View.VISIBLE);
               holder.onlineStatus.setVisibility(View.VISIBLE);
               ImageLoader.loadAvatar(act, this.forumStatus.getUrl(), iconUrl, holder.avatar);
            }
            else {
               holder.avatar.setVisibility(View.GONE);
               holder.onlineStatus.setVisibility(View.GONE);
            }
         }

         String userName;
         if(!StringUtil.isEmpty(data.authorDisplayName)) {
            userName = data.authorDisplayName;
         }
         else {
            userName = data.authorName;
         }

         // The profile target uses the same name rule, plus the author id and avatar url; both the
         // avatar and the author name open this profile.
         UserInfo userInfo = new UserInfo();
         userInfo.setUsername(userName);
         userInfo.setUserid(data.getAuthorId());
         userInfo.setUserAvatarUrl(data.icon_url);
         ProfileOpener profileOpener = new ProfileOpener(this.activity);
         holder.avatar.setOnClickListener(profileOpener.getOpenProfileListener(userInfo, this.forumStatus, this.forumStatus.tapatalkForum, "", false));
         holder.authorName.setOnClickListener(profileOpener.getOpenProfileListener(userInfo, this.forumStatus, this.forumStatus.tapatalkForum, "", false));
         // The quote icon is hidden on vB forums when quoting is restricted, when the topic cannot
         // take replies, and when the user is not logged in.
         if(this.threadData.quoteRestricted && this.forumStatus.isVB()) {
            holder.quoteIcon.setVisibility(View.GONE);
         }
         else if(!this.threadData.topic.isCanReply()) {
            holder.quoteIcon.setVisibility(View.GONE);
         }
         else if(this.forumStatus.isLogin()) {
            holder.quoteIcon.setVisibility(View.VISIBLE);
            holder.quoteIcon.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  // quoteClickable is a one-shot flag shared by all rows of the thread. The first
                  // click clears it, so further taps start no more quotes; it is not set back to
                  // true here.
                  if(PostItemView.this.threadData.quoteClickable) {
                     PostItemView.this.threadData.quoteClickable = false;
                     TapatalkTracker.getInstance();
                     TapatalkTracker.trackEvent("Quote", TapatalkTracker.TrackerType.ALL);
                     data.actionQuote();
                  }

               }
            });
         }
         else {
            holder.quoteIcon.setVisibility(View.GONE);
         }

         // When following is unavailable the follow icon stays hidden, and the follow, Tapatalk
         // and VIP icons are left unbound.
         if(StringUtil.isFollowUnavailable(this.activity)) {
            holder.followIcon.setVisibility(View.GONE);
         }
         else {
            // A logged-in user's own posts hide the follow icon; the account's user id is compared
            // with the author id ignoring case.
            if(this.forumStatus.isLogin() && this.forumStatus.tapatalkForum.getUserId().equalsIgnoreCase(data.getAuthorId())) {
               holder.followIcon.setVisibility(View.GONE);
            }
            else {
               holder.followIcon.setVisibility(View.VISIBLE);
            }

            // The hidden-follow setting overrides the visibility chosen just above.
            if(ThemeSettings.isFollowButtonHidden(this.activity)) {
               holder.followIcon.setVisibility(View.GONE);
            }

            // Follow state comes from the adapter's map, keyed by author id. With no entry, the
            // follow image and the Tapatalk and VIP icons keep what the recycled row showed, and
            // clicking the icon does nothing.
            final ProfilesCheckFollowBean followBean = this.adapter.getFollowStatusMap().get(data.getAuthorId());
            if(followBean != null) {
               // For Tapatalk-ID users the follow icon is hidden when the target account is the
               // current chat user; otherwise its image shows the following state.
               if(followBean.isTid()) {
                  if(ChatManager.getInstance().isSelf(followBean.getTarget_au_id())) {
                     holder.followIcon.setVisibility(View.GONE);
                  }
                  else {
                     setFollowIcon(followBean.isIs_following(), holder.followIcon);
                  }
               }
               else {
                  setFollowIcon(followBean.isIs_following(), holder.followIcon);
               }

               if(followBean.isTid()) {
                  holder.tapatalkIcon.setVisibility(View.VISIBLE);
               }
               else {
                  holder.tapatalkIcon.setVisibility(View.GONE);
               }

               // Any non-empty VIP status other than "0" shows the VIP badge in place of the
               // Tapatalk icon.
               if(!StringUtil.isEmpty(followBean.getVipStatus()) && !followBean.getVipStatus().equals("0")) {
                  holder.tapatalkIcon.setVisibility(View.GONE);
                  holder.vipIcon.setVisibility(View.VISIBLE);
                  VipIconHelper.showVipIcon(this.activity, holder.vipIcon);
               }
               else {
                  holder.vipIcon.setVisibility(View.GONE);
               }
            }

            // Toggles following and updates the cached bean's is_following flag together with the
            // request. It then notifies the adapter, so every row by this author is rebound from
            // the same map entry with the new icon.
            holder.followIcon.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  if(followBean != null) {
                     if(followBean.isIs_following()) {
                        followBean.setIs_following(false);
                        FollowActions.removeFollowing(PostItemView.this.activity, PostItemView.this.forumStatus.getForumId()
                                , data.getAuthorId(), followBean.getTarget_au_id(), null);
                        if(followBean.isTid()) {
                           // Tapatalk-ID users are reported by their numeric target account id and
                           // display name; forum-only users are reported by their numeric author
                           // id and display name.
                           FollowActions.onTapatalkUserUnfollowed(PostItemView.this.activity, StringUtil.toInt(followBean.getTarget_au_id()), followBean.getDisplay_name());
                        }
                        else {
                           FollowActions.onForumUserUnfollowed(PostItemView.this.activity, PostItemView.this.forumStatus, StringUtil.toInt(data.getAuthorId()), data.authorDisplayName);
                        }
                     }
                     else {
                        // After the follow request, a forum profile screen opens when the bean
                        // allows it, and only forum-only users get the forum follow callback.
                        FollowActions.addFollowing(PostItemView.this.activity, PostItemView.this.forumStatus.getForumId(), data.getAuthorId(), followBean.getTarget_au_id(), data.authorName, 0, AccountManager.getInstance(PostItemView.this.activity).getCurrentAuId(), false, null);
                        followBean.setIs_following(true);
                        if(followBean.isForumProfileEnable()) {
                           (new ForumProfileOpener(PostItemView.this.activity, data.authorName, followBean.getTarget_au_id(), followBean.getDisplay_name())).open();
                        }

                        if(!followBean.isTid()) {
                           FollowActions.onForumUserFollowed(PostItemView.this.activity, PostItemView.this.forumStatus, data.getAuthorId(), data.authorName);
                        }
                     }

                     PostItemView.this.adapter.notifyDataSetChanged();
                  }
               }
            });
         }

         // Two separate icons are used when both like and thank apply, each either allowed or
         // already done. Example: canLike true, isThank true and canThank false still gives two
         // icons, with thank shown as thanked.
         if((data.canLike || data.isLike()) && (data.canThank || data.isThank())) {
            holder.thankIcon.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
            if(data.isThank()) {
               holder.thankIcon.setImageResource(R.drawable.post_thanked);
            }
            else {
               holder.thankIcon.setImageResource(R.drawable.post_thank);
            }

            if(data.isLike()) {
               holder.likeIcon.setImageResource(R.drawable.post_liked);
            }
            else {
               holder.likeIcon.setImageResource(R.drawable.post_like);
            }

            holder.thankIcon.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  // Thanking is one-way: a click on an already thanked post does nothing, while
                  // the like icon below toggles between like and unlike.
                  if(!data.isThank()) {
                     data.discussionviewThankAction();
                  }

               }
            });
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  if(!data.isLike()) {
                     data.discussionviewLikeAction();
                  }
                  else {
                     data.unlikePost();
                  }

               }
            });
            // Each count text is shown only when its count is nonzero; at zero its text is left
            // unchanged, since the view is hidden anyway.
            if(data.getThanksUsers().size() > 0) {
               holder.thankUsersText.setVisibility(View.VISIBLE);
            }
            else {
               holder.thankUsersText.setVisibility(View.GONE);
            }

            if(data.getLikeUsers().size() > 0) {
               holder.likeUsersText.setVisibility(View.VISIBLE);
            }
            else {
               holder.likeUsersText.setVisibility(View.GONE);
            }

            int likeCount = data.getLikeUsers().size();
            int thankCount = data.getThanksUsers().size();
            if(likeCount > 0) {
               this.setLikeCountText(holder.likeUsersText, likeCount);
            }

            if(thankCount > 0) {
               this.setThankCountText(holder.thankUsersText, thankCount);
            }

            // Blue marks an action the user has already taken; otherwise the gray depends on the
            // light or dark theme.
            if(data.isLike()) {
               holder.likeUsersText.setTextColor(this.activity.getResources().getColor(R.color.background_blue_l));
            }
            else if(ThemeSettings.isLightTheme(this.activity)) {
               holder.likeUsersText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_99));
            }
            else {
               holder.likeUsersText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
            }

            if(data.isThank()) {
               holder.thankUsersText.setTextColor(this.activity.getResources().getColor(R.color.background_blue_l));
            }
            else if(ThemeSettings.isLightTheme(this.activity)) {
               holder.thankUsersText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_99));
            }
            else {
               holder.thankUsersText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
            }

            holder.likeUsersText.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  PostItemView.this.openFollowList(true, data);
               }
            });
            holder.thankUsersText.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  PostItemView.this.openFollowList(false, data);
               }
            });
         }
         else {
            // Otherwise a single icon and a single text stand for whichever of like or thank
            // applies; a recycled row's thank icon and text are hidden.
            holder.thankIcon.setVisibility(View.GONE);
            holder.thankUsersText.setVisibility(View.GONE);
            // The shared text is hidden only when there are neither likes nor thanks.
            if(data.getLikeUsers().size() <= 0 && data.getThanksUsers().size() <= 0) {
               holder.likeUsersText.setVisibility(View.GONE);
            }
            else {
               holder.likeUsersText.setVisibility(View.VISIBLE);
               final int likeCount = data.getLikeUsers().size();
               int thankCount = data.getThanksUsers().size();
               // Likes take precedence. With 3 likes and 2 thanks the text shows the like count 3
               // and a click opens the likes list; thanks are shown only when there are no likes.
               if(likeCount > 0) {
                  this.setLikeCountText(holder.likeUsersText, likeCount);
               }
               else if(thankCount > 0) {
                  this.setThankCountText(holder.likeUsersText, thankCount);
               }

               if(!data.isLike() && !data.isThank()) {
                  if(ThemeSettings.isLightTheme(this.activity)) {
                     holder.likeUsersText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_99));
                  }
                  else {
                     holder.likeUsersText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_a8));
                  }
               }
               else {
                  holder.likeUsersText.setTextColor(this.activity.getResources().getColor(R.color.background_blue_l));
               }

               holder.likeUsersText.setOnClickListener(new View.OnClickListener() {
                  public final void onClick(View view) {
                     // likeCount is final so the listener can capture it and open the same list
                     // whose count is displayed.
                     PostItemView.this.openFollowList(likeCount > 0, data);
                  }
               });
            }

            boolean showLikeIcon;
            // The icon needs a logged-in user, and it is hidden when the isLike and
            // isDisableUnlike fields are both true. It also needs Tapatalk-like support,
            // permission to like or thank, or an existing like or thank.
            if(this.forumStatus.isLogin() && (!data.isLike || !data.isDisableUnlike)) {
               if(data.isSupportTapatalkLike() || data.isCanLike() || data.isCanThank()) {
                  showLikeIcon = true;
               }
               else if(data.isLike() || data.isThank()) {
                  showLikeIcon = true;
               }
               else {
                  showLikeIcon = false;
               }
            }
            else {
               showLikeIcon = false;
            }

            if(!showLikeIcon) {
               holder.likeIcon.setVisibility(View.GONE);
            }
            else {
               holder.likeIcon.setVisibility(View.VISIBLE);
               // In the untouched state thank is preferred over like when thanking is allowed; a
               // liked post shows liked, and any other acted-on post shows thanked.
               if(!data.isLike() && !data.isThank()) {
                  if(data.isCanThank()) {
                     holder.likeIcon.setImageResource(R.drawable.post_thank);
                  }
                  else {
                     holder.likeIcon.setImageResource(R.drawable.post_like);
                  }
               }
               else if(data.isLike()) {
                  holder.likeIcon.setImageResource(R.drawable.post_liked);
               }
               else {
                  holder.likeIcon.setImageResource(R.drawable.post_thanked);
               }

               holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                  public final void onClick(View view) {
                     PostItemView.this.onLikeIconClicked(data);
                  }
               });
            }
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      // Redraws the row after its children and backgrounds have changed.
      convertView.invalidate();
      return convertView;
   }

   /**
    * Picks one action in priority order: Tapatalk like toggle, then forum like toggle, then a
    * one-way thank. For Tapatalk likes the local like-user list is updated before sending, with
    * state 1 to like and 0 to unlike. Nothing happens when none of these apply.
    */
   private void onLikeIconClicked(PostData data) {
      if(data.isSupportTapatalkLike()) {
         int likeState;
         if(data.isLike()) {
            likeState = 0;
            data.removeLikeuser();
         }
         else {
            likeState = 1;
            data.addLikeUser();
         }

         TapatalkLikeSender.sendLike(this.activity, data.getTapatalkLikeParameter(likeState));
      }
      else if(data.isCanLike()) {
         if(!data.isLike()) {
            data.discussionviewLikeAction();
         }
         else {
            data.unlikePost();
         }
      }
      else if(data.isCanThank() && !data.isThank()) {
         data.discussionviewThankAction();
      }

   }

   /**
    * Opens the follow list screen with this forum status and the current user's id converted to an
    * int. showLikes picks either the like users or the thank users, passing the collection and its
    * size; both cases use the LIKES_LIST type.
    */
   private void openFollowList(boolean showLikes, PostData data) {
      Intent intent = new Intent(this.activity, FollowListActivity.class);
      intent.putExtra("follow_list_forumstatus", this.forumStatus);
      intent.putExtra("self_forum_user_id", StringUtil.toInt(this.forumStatus.getUserId()));
      intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);
      if(showLikes) {
         intent.putExtra("follow_list_user_map", data.getLikeUsers());
         intent.putExtra("follow_list_item_count", data.getLikeUsers().size());
      }
      else {
         intent.putExtra("follow_list_user_map", data.getThanksUsers());
         intent.putExtra("follow_list_item_count", data.getThanksUsers().size());
      }

      this.activity.startActivity(intent);
   }

   /**
    * Content is rendered once per PostData and cached in postContent, and later binds reuse it.
    * Rendered views fill a vertical full-width layout, skipping null entries. Attachments are
    * sorted in place by content type before rendering, so the array order on the PostData changes.
    */
   private void bindPostContent(PostViewHolder holder, PostData data, int position) {
      if(data.postContent == null) {
         data.postContent = new LinearLayout(this.activity);
         data.postContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         data.postContent.setOrientation(LinearLayout.VERTICAL);
         PostContentRenderer renderer = new PostContentRenderer(this.activity, this.adapter, this.forumStatus);
         View[] views = renderer.createViews(data.posts, data, position, false);

         for(int index = 0; index < views.length; ++index) {
            if(views[index] != null) {
               data.postContent.addView(views[index]);
            }
         }

         if(data.attachments != null) {
            Arrays.sort(data.attachments, this.attachmentSorter);
            AttachmentRenderer attachmentRenderer = new AttachmentRenderer();
            attachmentRenderer.renderAttachments(this.activity, this.forumStatus, this.adapter, data.attachments, data);
         }
      }

      // A cached content layout may still sit in another recycled row, so it is detached before
      // being added here.
      if(data.postContent.getParent() != null) {
         ((LinearLayout)data.postContent.getParent()).removeView(data.postContent);
      }

      holder.contentLayout.addView(data.postContent);
   }

   /**
    * Marks posts that are in the current multi-select, matched by post id.
    */
   private void highlightSelectedPost(View view, PostData data) {
      // Linear scan of the selection that stops at the first post with an equal id; a null list
      // counts as not selected.
      boolean selected;
      if(this.threadData.selection.selectedPosts != null) {
         int index = 0;

         while(true) {
            if(index >= this.threadData.selection.selectedPosts.size()) {
               selected = false;
               break;
            }

            if(this.threadData.selection.selectedPosts.get(index).getPostId().equals(data.getPostId())) {
               selected = true;
               break;
            }

            ++index;
         }
      }
      else {
         selected = false;
      }

      if(selected) {
         ThemeUtils.setThemedBackground(this.activity, view);
      }
      else {
         // An unselected row ends an open action mode once the selection is empty, so multi-select
         // closes after the last post is deselected.
         if(this.threadData.selection.actionMode != null && this.threadData.selection.selectedPosts.size() == 0) {
            this.threadData.selection.actionMode.finish();
         }

         // A transparent background clears any highlight left on a recycled row.
         view.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
      }

   }

   /**
    * Uses the singular string for exactly one and the plural otherwise, uppercased. Example: 1
    * gives "1 " plus the like string, and 4 gives "4 " plus the likes string.
    */
   private void setLikeCountText(TextView likeUsersText, int likeCount) {
      if(likeCount == 1) {
         likeUsersText.setText(likeCount + " " + this.activity.getString(R.string.like).toUpperCase());
      }
      else {
         likeUsersText.setText(likeCount + " " + this.activity.getString(R.string.likes).toUpperCase());
      }

   }

   /**
    * Same rule as the like count: exactly one uses the singular thank string, and any other count
    * uses the plural string.
    */
   private void setThankCountText(TextView thankUsersText, int thankCount) {
      if(thankCount == 1) {
         thankUsersText.setText(thankCount + " " + this.activity.getString(R.string.thank).toUpperCase());
      }
      else {
         thankUsersText.setText(thankCount + " " + this.activity.getString(R.string.thanks).toUpperCase());
      }

   }

   /**
    * Sets only the image for the following state; the caller decides visibility.
    */
   private static void setFollowIcon(boolean following, ImageView followIcon) {
      if(following) {
         followIcon.setImageResource(R.drawable.profile_followed);
      }
      else {
         followIcon.setImageResource(R.drawable.profile_follow);
      }

   }
}
