/*
 * Binds a list of ConversationData messages to recycled list rows. Each row gets a time, the
 * participant's name and avatar (both open that user's profile), a floor number and first-post
 * title, the post body, attachments, follow controls with badges, a PM button and a background.
 * The post body is built once by PostViewBuilder, cached on its ConversationData and moved into
 * whichever row shows it. Follow state comes from ConversationDetailFragment.followCheckMap, and a
 * follow click changes that bean and then redraws. setConversations must run before the list is
 * drawn, and the context is cast to Activity throughout.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.FollowActions;
import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.bean.AttachmentLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PostEditorHost;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.follow.FollowTracker;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.DataUsageSettings;
import com.syledor.tapatalkpro.ui.PmReplyAction;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.imagedownload.ImageDownloadTask;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ConversationAdapter extends BaseAdapter {
    /**
     * Set to true by preloadImages once any download batch is queued. Nothing in this class resets
     * it.
     */
    public boolean hasPendingImages = false;
    /**
     * Null until setConversations runs, and getCount, getItem and getView read it directly.
     */
    List<ConversationData> conversations;

    ConversationDetailFragment detailFragment;
    Context context;
    ForumStatus forumStatus;
    public int pageIndex;
    /**
     * Written by follow-icon clicks and keyed by message author id.
     */
    HashMap<String, ProfilesCheckFollowBean> followBeans = new HashMap<String, ProfilesCheckFollowBean>();

    public ConversationAdapter(Context context, ForumStatus forumStatus, ConversationDetailFragment detailFragment) {
        this.context = context;
        this.forumStatus = forumStatus;
        // A null fragment leaves detailFragment null, so floor numbers, titles, follow handling and PM
        // replies are skipped for every row.
        if (detailFragment != null) {
            this.detailFragment = detailFragment;
        }
    }

    /**
     * Shows the avatar depending on the network type. For types 0 and 2, both the show-avatar
     * setting and the avatar-on-mobile setting must be on. For type 1, only show-avatar is
     * checked. For any other type, the view's visibility is left as it was and nothing is loaded.
     * The placeholder is default_avatar in the light theme and default_avatar_dark otherwise.
     */
    private void setAvatar(final Activity activity, ImageView iconImageView, String iconUrl) {
        int avatarBg = R.drawable.default_avatar;
        int imageLoadPolicy = NetworkUtil.getNetworkType(context);
        if (imageLoadPolicy == 0 || imageLoadPolicy == 2) {
            if (!ThemeSettings.isShowAvatar(context) || !DataUsageSettings.isAvatarOnMobileEnabled(activity)) {
                iconImageView.setVisibility(View.GONE);
            } else {
                iconImageView.setVisibility(View.VISIBLE);
                int bgRes = ThemeSettings.isLightTheme(activity) ? avatarBg : R.drawable.default_avatar_dark;
                AvatarLoader.load(iconUrl, iconImageView, bgRes);
            }
        } else if (imageLoadPolicy == 1) {
            if (ThemeSettings.isShowAvatar(activity)) {
                iconImageView.setVisibility(View.VISIBLE);
                int bgRes = ThemeSettings.isLightTheme(activity) ? avatarBg : R.drawable.default_avatar_dark;
                AvatarLoader.load(iconUrl, iconImageView, bgRes);
            } else {
                iconImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the followed or not-followed drawable. Callers decide separately whether the icon is
     * visible.
     */
    private static void setFollowIcon(boolean isFollowing,ImageView followIcon){
        if (isFollowing){
            followIcon.setImageResource(R.drawable.profile_followed);
        }
        else{
            followIcon.setImageResource(R.drawable.profile_follow);
        }

    }

    /**
     * For each PostEditorHost conversation, gathers the download tasks of its finished image beans
     * and passes them as one batch to ImageDownloader. Conversations with no images queue nothing.
     * Any exception, including a failed Activity cast, is caught per conversation, so the
     * remaining conversations are still processed.
     */
    public final void preloadImages() {
        for (int i = 0; i < conversations.size(); i++) {
            try {
                if (conversations.get(i) instanceof PostEditorHost) {
                    ArrayList<ImageDownloadTask> preloadImages = new ArrayList<ImageDownloadTask>();
                    ArrayList<ImageBean> images = conversations.get(i).getImageBeansFinished();
                    for (int j = 0; j < images.size(); j++) {
                        preloadImages.add(images.get(j).downloadTask);
                    }
                    if (preloadImages.size() > 0) {
                        hasPendingImages = true;
                        ImageDownloader.download(preloadImages, (Activity) context, false);
                    }
                }
            } catch (Exception e) {
                // eat!
            }
        }
    }

    public final void setConversations(List<ConversationData> conversations) {
        this.conversations = conversations;
    }

    @Override
    public final int getCount() {
        return conversations.size();
    }

    @Override
    public final Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ConversationData data = conversations.get(position);
        final ViewHolderFactory factory = new ViewHolderFactory();
        convertView = factory.inflate(convertView, context);
        // The row's tag is expected to be the ViewHolder attached by ViewHolderFactory.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Recycled rows keep the state of their last item, so these views are reset before
        // binding.
        holder.sendPmButton.setVisibility(View.VISIBLE);
        holder.optionView.setVisibility(View.GONE);
        // A timestamp of 0 means none was set, and the post_time string is parsed instead.
        if (data.getTimestamp() != 0) {
            holder.time.setText(CommonUtil.formatTime(context, data.getTimestamp()));
        } else {
            holder.time.setText(CommonUtil.formatTime(context, CommonUtil.parseTime(data.getPost_time())));
        }

        Participant participant;
        // Without a participant, a placeholder with a null icon URL and the localized
        // no-participant name is used. The avatar and profile listeners below are still built from
        // it.
        if (data.getParticipant() == null) {
            participant = new Participant();
            participant.setIcon(null);
            participant.setIcon_url(null);
            participant.setUserName(context.getResources().getString(R.string.conversation_no_participant_name));
            holder.userName.setText(participant.getUserName());
            setAvatar((Activity) this.context, holder.avatar, participant.getIcon_url());
        } else {
            participant = data.getParticipant();
            holder.userName.setText(participant.getUserName());
            setAvatar((Activity) this.context, holder.avatar, participant.getIcon_url());
        }
        // Avatar and name get listeners built from the same UserInfo, so either one opens the same
        // profile.
        ProfileOpener openerUtil =new ProfileOpener((Activity) context);
        final UserInfo info = new UserInfo();
        info.initUserInfo(participant.getUserName(), participant.getUserId(), participant.getIcon_url());
        holder.avatar.setOnClickListener(openerUtil.getOpenProfileListener(info,forumStatus,forumStatus.tapatalkForum,"",false));
        holder.userName.setOnClickListener(openerUtil.getOpenProfileListener(info,forumStatus,forumStatus.tapatalkForum,"",false));

        if (detailFragment != null) {
            // The floor counts from the fragment's list offset. With listPosition 20, position 0
            // shows "#21". The title appears only when the floor is 1 and the title is non-empty.
            holder.floor.setText("#" + (position + 1 + detailFragment.listPosition));
            String title = detailFragment.title;
            if (position + 1 + detailFragment.listPosition == 1 && !CommonUtil.isEmpty(title)) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(title);
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }
        // Hidden by default and shown again below only when the follow bean marks a Tapatalk id
        // or a VIP.
        holder.tapatalkBadge.setVisibility(View.GONE);
        holder.vipBadge.setVisibility(View.GONE);

        // The body is built only on first display and kept on the data object, so scrolling back
        // reuses it instead of rebuilding. Attachments are sorted with data.comp before
        // AttachmentLoader receives them together with this adapter.
        if (data.getPostContent() == null) {
            data.setPostContent(new LinearLayout(context));
            data.getPostContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            data.getPostContent().setOrientation(LinearLayout.VERTICAL);
            final PostViewBuilder opt = new PostViewBuilder((Activity) context, null, forumStatus);
            View[] views = opt.buildViews(data.getPosts(), data, position, false);
            for (int i = 0; i < views.length; i++) {
                if (views[i] != null) {
                    data.getPostContent().addView(views[i]);
                }
            }
            if (data.getObj_attachment() != null) {
                Arrays.sort(data.getObj_attachment(), data.comp);
                new AttachmentLoader().loadAttachments((Activity) context, forumStatus, this, data.getObj_attachment(), data);
            }
        }
        // Only a non-empty attachment view is shown. It is detached from any earlier row first,
        // because a view can have a single parent.
        if (data.getAttach() != null && data.getAttach().getChildCount() > 0) {
            if (data.getAttach().getParent() != null) {
                ((LinearLayout) data.getAttach().getParent()).removeView(data.getAttach());
            }
            holder.attachmentContainer.addView(data.getAttach());
        }
        // Android throws IllegalStateException when a view that already has a parent is added, so
        // the cached body is detached from the row that last showed it.
        if (data.getPostContent().getParent() != null) {
            ((LinearLayout) data.getPostContent().getParent()).removeView(data.getPostContent());
        }
        holder.content.addView(data.getPostContent());
        if (data.getPostContent().getParent() != null) {
            if (!data.getPostContent().getParent().equals(holder.content)) {
                ((LinearLayout) data.getPostContent().getParent()).removeView(data.getPostContent());
                holder.content.addView(data.getPostContent());
            }
        } else {
            holder.content.addView(data.getPostContent());
        }

        // The follow icon is hidden on messages whose author id equals the signed-in forum user's
        // id, and shown on all others.
        if (!CommonUtil.isFollowDisabled(context)) {
            if (forumStatus.tapatalkForum.getUserId().equals(data.getMsg_author_id())) {
                holder.followIcon.setVisibility(View.GONE);
            } else {
                holder.followIcon.setVisibility(View.VISIBLE);
            }
            if (detailFragment != null) {
                // When no bean is found, both badges stay hidden and clicking the icon does
                // nothing.
                final ProfilesCheckFollowBean bean = ConversationDetailFragment.followCheckMap.get(participant.getUserId());
                if (bean != null) {
                    // A Tapatalk-id bean whose target is the current chat user hides the icon.
                    // Otherwise the icon shows the following state.
                    if (bean.isTid()) {
                        if (ChatManager.getInstance().isSelf(bean.getTarget_au_id())) {
                            holder.followIcon.setVisibility(View.GONE);
                        }
                        else{
                            setFollowIcon(bean.isIs_following(),holder.followIcon);
                        }
                    }
                    else{
                        setFollowIcon(bean.isIs_following(),holder.followIcon);
                    }
                    if(bean.isTid()) {
                        holder.tapatalkBadge.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.tapatalkBadge.setVisibility(View.GONE);
                    }
                    // A VIP status that is empty or "0" means no VIP badge. Any other value shows
                    // the VIP badge and hides the Tapatalk badge, so at most one badge appears.
                    if (CommonUtil.isEmpty(bean.getVipStatus()) || bean.getVipStatus().equals("0")) {
                        holder.vipBadge.setVisibility(View.GONE);
                    } else {
                        holder.tapatalkBadge.setVisibility(View.GONE);
                        holder.vipBadge.setVisibility(View.VISIBLE);
                    }
                }
                // The bean captured at bind time is the same object stored in followCheckMap.
                // Flipping its is_following flag is therefore what the redraw triggered by
                // notifyDataSetChanged reads back.
                holder.followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean != null) {
                            // Unfollow always calls the generic unfollow. It then unfollows by
                            // Tapatalk id for Tapatalk-id beans, or otherwise by the participant's
                            // forum user id.
                            if (bean.isIs_following()) {
                                FollowActions.unfollow(context,  forumStatus.getForumId(),data.getMsg_author_id(), bean.getTarget_au_id(),null);
                                bean.setIs_following(false);
                                if(bean.isTid()){
                                    FollowActions.unfollowTapatalkUser(context, CommonUtil.toId(bean.getTarget_au_id()), bean.getDisplay_name());
                                }
                                else{
                                    FollowActions.unfollowForumUser(context,forumStatus, CommonUtil.toId(participant.getUserId()), participant.getUserName());
                                }
                            } else {
                                // Follow always calls the generic follow. The tracker runs only
                                // when the bean has forum profiles enabled, and the forum-level
                                // follow only runs for beans without a Tapatalk id.
                                FollowActions.follow(context,  forumStatus.getForumId(),data.getMsg_author_id(), bean.getTarget_au_id(),
                                    participant.getUserName(), 0, AccountManager.getInstance(context).getUserId(), false,null);
                                bean.setIs_following(true);
                                if (bean.isForumProfileEnable()){
                                    FollowTracker tapatalkFollowTracker =new FollowTracker(context,participant.getUserName(),
                                            bean.getTarget_au_id(),bean.getDisplay_name());
                                    tapatalkFollowTracker.send();
                                }
                                if(!bean.isTid()){
                                    FollowActions.followForumUser(context, forumStatus, participant.getUserId(), participant.getUserName());
                                }
                            }
                            followBeans.put(data.getMsg_author_id(),bean);
                            notifyDataSetChanged();
                        }

                    }
                });
            }
        }
        // The visibility set here replaces the reset at the top of getView. Without a detail
        // fragment, the button is shown but a tap does nothing.
        if (forumStatus.isCanSendPm()) {
            holder.sendPmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailFragment != null) {
                        PmReplyAction replyAction = new PmReplyAction(detailFragment, forumStatus);
                        replyAction.reply(data);
                    }
                }
            });
            holder.sendPmButton.setVisibility(View.VISIBLE);
        } else {
            holder.sendPmButton.setVisibility(View.GONE);
        }

        // Show-mode rows get a highlight color chosen by the theme. All other rows use the shared
        // item background.
        if (data.isShowMode()) {
            if (ThemeSettings.isLightTheme(this.context)) {
                convertView.setBackgroundColor(this.context.getResources().getColor(R.color.blue_d4f3fe));
            } else {
                convertView.setBackgroundColor(this.context.getResources().getColor(R.color.blue_376f83));
            }
        } else {
            convertView.setBackgroundDrawable(CommonUtil.getItemBackground(this.context));
        }
        return convertView;
    }
}
