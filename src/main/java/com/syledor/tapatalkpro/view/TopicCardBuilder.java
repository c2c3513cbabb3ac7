/*
 * Builds and binds discussion cards for forum topic lists, feeds and search results. getView
 * inflates or reuses a card whose tag holds a TopicCardHolder and fills it for a forum topic list.
 * bindFeedItem and bindSearchItem fill an existing holder for feed and search cards. All three
 * share helpers for the topic image, timestamp, reply count and author name. Taps are delegated to
 * small listener classes that keep a reference to this builder for its activity and its
 * followedUserIds list. That list is shared state: follow listeners add author ids to it, and
 * later binds check it first to decide whether to show the followed icon.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ListTagHandler;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.directory.search.ItemActionListener;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.EditSlowConnectionFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.UnreadSettingsFragment;
import com.syledor.tapatalkpro.util.ActivityImageGetter;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public final class TopicCardBuilder {
    /**
     * Used for inflating, resources, settings and image loading, and read by most click listeners
     * through their owner field to start screens.
     */
    Activity activity;
    /**
     * Author ids followed from this builder's cards; bindFeedItem checks it before the topic's and
     * reply's own followed flags. The same id can be added more than once, and within this class
     * only contains reads it.
     */
    ArrayList<String> followedUserIds = new ArrayList<String>();

    public TopicCardBuilder(Activity activity) {
        this.activity = activity;
    }

    // finds the card's views and sets their theme icons
    void initCardViews(View view, TopicCardHolder holder) {
        // Plain lookups on the card root; no view is inflated or created here.
        holder.cardView = (CardView) view.findViewById(R.id.cardview_layout);
        holder.forumOrUserInfoLayout = (RelativeLayout) view.findViewById(R.id.forum_or_user_info_layout);
        holder.forumOrUserIcon = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        holder.forumOrUserName = (TextView) view.findViewById(R.id.forum_or_user_name);
        holder.photo = (ImageView) view.findViewById(R.id.photo);
        holder.title = (NewTitleTextView) view.findViewById(R.id.title);
        holder.content = (ShortContentView) view.findViewById(R.id.content);
        holder.cardStatusLayout = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
        // cardStatusLayout must already be assigned: this lookup and the ones after it search
        // inside that layout.
        holder.time = (TextView) holder.cardStatusLayout.findViewById(R.id.time);
        holder.subforumPoint = (ImageView) holder.cardStatusLayout.findViewById(R.id.subforum_point);
        holder.subforumName = (TextView) holder.cardStatusLayout.findViewById(R.id.subforum_name);
        holder.replyPoint = (ImageView) holder.cardStatusLayout.findViewById(R.id.reply_point);
        holder.replyNumber = (TextView) holder.cardStatusLayout.findViewById(R.id.reply_number);
        holder.viewPoint = (ImageView) holder.cardStatusLayout.findViewById(R.id.view_point);
        holder.viewNumber = (TextView) holder.cardStatusLayout.findViewById(R.id.view_number);
        holder.statusIconLayout = (RelativeLayout) holder.cardStatusLayout.findViewById(R.id.statusicon_layout);
        holder.point = (ImageView) holder.cardStatusLayout.findViewById(R.id.point);
        holder.statusTagIcon = (ImageView) holder.cardStatusLayout.findViewById(R.id.cardtag_icon);
        holder.moreActionIcon = (ImageView) view.findViewById(R.id.moreaction_icon);
        holder.markReadIcon = (ImageView) view.findViewById(R.id.markread_icon);
        holder.cardTagIcon = (ImageView) view.findViewById(R.id.cardtag_icon);
        holder.cardTagName = (TextView) view.findViewById(R.id.cardtag_name);
        holder.recommendTagHeadLayout = (RelativeLayout) view.findViewById(R.id.recommendtag_headlayout);
        holder.recommendTagMoreActionIcon = (ImageView) view.findViewById(R.id.recommendtag_moreaction_icon);
        // ThemeUtils.selectColorForTheme returns one of the two drawables for the current theme;
        // the choice is made once, here, and not again on each bind.
        holder.recommendTagMoreActionIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_moreicon,
                R.drawable.cardview_moreicon_dark));
        holder.moreActionIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_moreicon,
                R.drawable.cardview_moreicon_dark));
        holder.markReadIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_markicon,
                R.drawable.cardview_markicon_dark));
        holder.replyPoint.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        holder.subforumPoint.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        holder.viewPoint.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        holder.point.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
    }

    /**
     * Depends on initCardViews having run first, because it reads cardStatusLayout and
     * statusTagIcon, which that method assigns.
     */
    void initStatusIcons(View view, TopicCardHolder holder) {
        holder.redirectIcon = (ImageView) holder.cardStatusLayout.findViewById(R.id.redirect_icon);
        holder.lockIcon = (ImageView) holder.cardStatusLayout.findViewById(R.id.lock_icon);
        holder.waitIcon = (ImageView) holder.cardStatusLayout.findViewById(R.id.wait_icon);
        holder.stickIcon = (ImageView) holder.cardStatusLayout.findViewById(R.id.stick_icon);
        holder.annIcon = (ImageView) holder.cardStatusLayout.findViewById(R.id.ann_icon);
        holder.unreadTag = view.findViewById(R.id.unread_tag);
        holder.bottomDivider = view.findViewById(R.id.bootom_divider);
        holder.statusTagIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_followingicon,
                R.drawable.cardview_followingicon_dark));
        holder.redirectIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_redirect, R.drawable.topic_redirect_dark));
        holder.lockIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_locked, R.drawable.topic_locked_dark));
        holder.waitIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_wait, R.drawable.topic_wait_dark));
        holder.stickIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_sticky, R.drawable.topic_sticky_dark));
        holder.annIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_ann, R.drawable.topic_ann_dark));
    }

    /**
     * Looks up the follow point, the follow icon and the reply container used by bindFeedItem and
     * bindSearchItem; feedFollowIcon gets no drawable until a bind sets one.
     */
    void initFollowViews(View view, TopicCardHolder holder) {
        holder.feedFollowPoint = (ImageView) view.findViewById(R.id.feedcard_followpoint);
        holder.feedFollowIcon = (ImageView) view.findViewById(R.id.feedcard_followicon);
        holder.feedFollowPoint.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_point, R.drawable.topic_point_dark));
        holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
    }

    /**
     * Returns the card for a forum topic-list row, reusing convertView only when its tag is a
     * TopicCardHolder. A missing view, a missing tag or a tag of another type leads to a fresh
     * inflation. Most parts are set on both branches of each check, because a reused holder still
     * shows the previous topic's state.
     */
    public final View getView(View convertView, ViewGroup parent, Topic topic, TopicParameterList paramList, ForumStatus forumStatus) {
        TopicCardHolder holder = null;
        // The inner null check repeats the first test; the condition amounts to: no view, no tag,
        // or a tag that is not a TopicCardHolder.
        if (convertView == null || (convertView != null && (convertView.getTag() == null || !(convertView.getTag() instanceof TopicCardHolder)))) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
            holder = new TopicCardHolder(this, convertView);
            // The divider is made visible only on freshly inflated cards; a reused card keeps
            // whatever it had.
            holder.bottomDivider.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (TopicCardHolder) convertView.getTag();
        }
        // icon
        ImageView imageView = holder.forumOrUserIcon;
        final String forumLogo = topic.getIconUrl();
        int type = NetworkUtil.getNetworkType(activity);
        // Types 0 and 2 show the icon only when both the avatar setting and the slow-network
        // avatar setting allow it. Type 1 checks the avatar setting alone. Any other type leaves
        // the icon's visibility and image as they were.
        switch (type) {
            case 0:
            case 2:
                if (ThemeSettings.isShowAvatar(activity) && EditSlowConnectionFragment.isShowAvatarOnSlowNetwork(activity)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.displayIcon(activity, forumStatus.getUrl(), forumLogo, imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (ThemeSettings.isShowAvatar(activity)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.displayIcon(activity, forumStatus.getUrl(), forumLogo, imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        ThemeUtils.setTextThemeColor(activity, holder.forumOrUserName);

        // The same resolution is used by feed cards and by ForumClickListener, so the header name
        // matches across card kinds.
        String name = resolveAuthorName(topic, paramList);

        holder.forumOrUserName.setText(name);

        UserInfo info = new UserInfo();
        // When the topic has no author id, the last poster's id is used for the profile instead.
        String id = topic.getAuthorId();
        if (StringUtil.isEmpty(topic.getAuthorId())) {
            id = topic.getLastPosterId();
        }
        info.initUserInfo(name, id, topic.getIconUrl());
        ProfileOpener profileOpener = new ProfileOpener(activity);
        // Icon and name get separate listeners built from the same data, so either tap opens the
        // same profile.
        holder.forumOrUserIcon.setOnClickListener(profileOpener.getClickListener(paramList, info, forumStatus));
        holder.forumOrUserName.setOnClickListener(profileOpener.getClickListener(paramList, info, forumStatus));

        bindTopicImage(topic, holder.photo, paramList);

        bindTimestamp(topic, holder.time);

        // hasStatusIcon becomes true if any of the six checks below shows an icon; it then decides
        // whether the status layout and its point are shown.
        boolean hasStatusIcon = false;
        if (topic.isSubscribe()) {
            hasStatusIcon = true;
            holder.statusTagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusTagIcon.setVisibility(View.GONE);
        }
        if (topic.isRedirect()) {
            hasStatusIcon = true;
            holder.redirectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redirectIcon.setVisibility(View.GONE);
        }
        if (topic.isClosed()) {
            hasStatusIcon = true;
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        // Unlike the other five checks, this one is inverted: the wait icon shows when the topic
        // is not approved.
        if (!topic.isApproved()) {
            hasStatusIcon = true;
            holder.waitIcon.setVisibility(View.VISIBLE);
        } else {
            holder.waitIcon.setVisibility(View.GONE);
        }
        if (topic.isSticked()) {
            hasStatusIcon = true;
            holder.stickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stickIcon.setVisibility(View.GONE);
        }
        if (topic.isAnn()) {
            hasStatusIcon = true;
            holder.annIcon.setVisibility(View.VISIBLE);
        } else {
            holder.annIcon.setVisibility(View.GONE);
        }

        if (hasStatusIcon) {
            holder.statusIconLayout.setVisibility(View.VISIBLE);
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.statusIconLayout.setVisibility(View.GONE);
            holder.point.setVisibility(View.GONE);
        }

        // title
        if (paramList.isPostSearchCard()) {
            // Post-search cards hide the title; further down they also hide the unread tag, get no
            // more-action listener and skip the subforum binding.
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(topic.getTitle());
        }

        // content
        ShortContentView shortTextView = holder.content;
        // Content shows only when the short content is non-null and non-empty and the
        // short-content setting is on; otherwise the view is hidden.
        if (topic.getShortContent() != null && !"".equals(topic.getShortContent())) {
            if (ThemeSettings.isShowShortContent(activity)) {
                shortTextView.setVisibility(View.VISIBLE);
                Spanned cacheSpanned = topic.getTextSpanned();
                ActivityImageGetter imageGetter = new ActivityImageGetter(activity);
                // Emoji parsing runs only when no Spanned is cached and a forumStatus is present.
                // The parsed text replaces the topic's short content, so the raw text is not kept.
                if (cacheSpanned == null && forumStatus != null) {
                    // Quote entities are turned back into plain quotes before BBcode parsing, so
                    // &quot;hi&quot; becomes "hi".
                    String emojiT = topic.getShortContent().replaceAll("&quot;", "\"");
                    String bbcodeStr = BBcodeUtil.parseAllShortContentEmoji(emojiT, forumStatus);
                    topic.setShortContent(bbcodeStr);
                }
                String color;
                // Deleted topics get strike-through and a dim gray. Other topics clear the
                // strike-through flag, which a reused view may still carry from a deleted topic.
                if (topic.isDeleted()) {
                    shortTextView.setPaintFlags(shortTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    if (ThemeSettings.isLightTheme(activity))
                        color = "ababab";
                    else
                        color = "8c8d8e";
                } else {
                    shortTextView.setPaintFlags(shortTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    if (ThemeSettings.isLightTheme(activity)) {
                        // A read topic is dimmed only when the dim-read setting is on; unread
                        // topics, and all topics when the setting is off, get the normal gray. In
                        // the light theme: an unread topic gets 888888 and a read one with dimming
                        // on gets ababab.
                        if (topic.getNewPost() || !UnreadSettingsFragment.isDimReadTopics(activity)) {
                            color = "888888";
                        } else {
                            color = "ababab";
                        }
                    } else {
                        // In the dark theme the same rule gives cccccc for normal text and 8c8d8e
                        // for dimmed text.
                        if (topic.getNewPost() || !UnreadSettingsFragment.isDimReadTopics(activity)) {
                            color = "cccccc";
                        } else {
                            color = "8c8d8e";
                        }
                    }
                }
                // Feed topics with a cached Spanned reuse it as it is, keeping the color it was
                // built with. Every other case rebuilds it with the current color and caches it on
                // the topic.
                if (paramList.isFeedTopic() && cacheSpanned != null) {
                    shortTextView.setText(cacheSpanned);
                } else {
                    cacheSpanned = buildColoredSpanned(topic.getShortContent(), imageGetter, color);
                    topic.setTextSpanned(cacheSpanned);
                    shortTextView.setLineSpacing(11, 1);
                    shortTextView.setText(cacheSpanned);
                }
            } else {
                shortTextView.setVisibility(View.GONE);
            }
        } else {
            shortTextView.setVisibility(View.GONE);
        }

        View unreadTag = holder.unreadTag;
        // The unread tag needs an unread topic on a card that is not a post-search card.
        if (topic.getNewPost() && !paramList.isPostSearchCard()) {
            unreadTag.setVisibility(View.VISIBLE);
        } else {
            unreadTag.setVisibility(View.GONE);
        }
        // The link color is applied on every bind, whether the tag is shown or hidden.
        unreadTag.setBackgroundColor(ThemeUtils.getLinkThemeColor(activity));

        final ImageView moreActionIcon = holder.moreActionIcon;
        // For profile and post-search cards this block is skipped, so the icon's visibility and
        // listener are not touched here.
        if (!paramList.isProfileCard() && !paramList.isPostSearchCard()) {
            moreActionIcon.setVisibility(View.VISIBLE);
            moreActionIcon.setOnClickListener(new ForumListDialogClickListener(this, activity, forumStatus, paramList, topic));
        }
        // Title styling follows the deleted and unread state, independent of the content color
        // chosen above.
        holder.title.setTopicState(topic.isDeleted(), topic.getNewPost());
        bindReplyCount(holder, topic);

        // view count
        int viewCount = topic.getViewCount();
        // Home cards never show the view count, and a count of 0 or less hides it on every card.
        if (viewCount <= 0 || paramList.isHomeCard()) {
            holder.viewPoint.setVisibility(View.GONE);
            holder.viewNumber.setVisibility(View.GONE);
        } else {
            holder.viewPoint.setVisibility(View.VISIBLE);
            holder.viewNumber.setVisibility(View.VISIBLE);

            // A count of exactly 1 takes the singular string; 1500 shows formatCount(1500), a
            // space and the plural views string.
            if (viewCount == 1) {
                holder.viewNumber.setText(StringUtil.formatCount(topic.getViewCount()) + " " + activity.getString(R.string.view));
            } else {
                holder.viewNumber.setText(StringUtil.formatCount(topic.getViewCount()) + " " + activity.getString(R.string.views));
            }
        }

        // subforum
        if (!paramList.isSubForumCard() && !paramList.isPostSearchCard()) {
            // Sub-forum cards skip this block because they use the same slot for the topic prefix
            // further down.
            if (StringUtil.isEmpty(topic.getSubforumName())) {
                holder.subforumPoint.setVisibility(View.GONE);
                holder.subforumName.setVisibility(View.GONE);
            } else {
                holder.subforumPoint.setVisibility(View.VISIBLE);
                holder.subforumName.setVisibility(View.VISIBLE);
                holder.subforumName.setText(topic.getSubforumName());
            }
        }

        boolean showMarkReadIcon = false;
        // The mark-read icon needs a logged-in user, an unread topic and a card in the home
        // subscribe or unread tab; in any other case it is hidden.
        if (forumStatus.isLogin() && topic.getNewPost()) {
            if (paramList.isHomeSubscribeTab() || paramList.isHomeUnreadTab()) {
                showMarkReadIcon = true;
            }
        }

        if (showMarkReadIcon) {
            holder.markReadIcon.setVisibility(View.VISIBLE);
            holder.markReadIcon.setOnClickListener(new MoreActionClickListener(this, forumStatus, topic, paramList));
        } else {
            holder.markReadIcon.setVisibility(View.GONE);
        }

        // On sub-forum cards the subforum slot shows the topic prefix instead, and is hidden when
        // the prefix is empty.
        if (paramList.isSubForumCard()) {
            if (!StringUtil.isEmpty(topic.getPrefix())) {
                holder.subforumPoint.setVisibility(View.VISIBLE);
                holder.subforumName.setVisibility(View.VISIBLE);
                holder.subforumName.setText(topic.getPrefix());
            } else {
                holder.subforumPoint.setVisibility(View.GONE);
                holder.subforumName.setVisibility(View.GONE);
            }
        }
        // Each card is styled with CardPositionStatus.first, whatever its row in the list.
        StringUtil.setCardPosition(activity, holder.cardView, CardPositionStatus.first);

        return convertView;
    }

    /**
     * Picks the display name in priority order. First comes getAuthorTidName, on user-feed topics
     * with a positive auid. Next, when the author name and display name are both empty, the last
     * poster's display name, or the last poster's name if that is also empty. Otherwise the
     * author's display name, falling back to the author name. Example: author name bob, empty
     * display name, not a user feed; the both-empty test fails and the display name is empty, so
     * bob is returned.
     */
    static String resolveAuthorName(Topic topic, TopicParameterList paramList) {
        String name;
        if (paramList.isUserFeedTopic() && topic.getAuthorAuid() > 0 && !StringUtil.isEmpty(topic.getAuthorTidName())) {
            name = topic.getAuthorTidName();
        } else if (StringUtil.isEmpty(topic.getAuthorName()) && StringUtil.isEmpty(topic.getAuthorDisplayName())) {
            if (StringUtil.isEmpty(topic.getLastPosterDisplayName()))
                name = topic.getLastPosterName();
            else
                name = topic.getLastPosterDisplayName();
        } else {
            if (StringUtil.isEmpty(topic.getAuthorDisplayName())) {
                name = topic.getAuthorName();
            } else {
                name = topic.getAuthorDisplayName();
            }
        }
        return name;
    }

    /**
     * If the list was set to null, a new one is created, so callers never receive null.
     */
    public final ArrayList<String> getFollowedUserIds() {
        if (followedUserIds == null) {
            followedUserIds = new ArrayList<String>();
        }
        return followedUserIds;
    }

    /**
     * Fills the parts shared by feed and search cards: the tag icon, image, title, time, content,
     * reply count and forum or tag line. It also fills the header, which shows the forum on
     * search-tag, tag and trending cards and the author otherwise.
     */
    private void bindFeedCard(TopicCardHolder holder, Topic topic, TopicParameterList paramList) {
        // All tag views start hidden, so follows-feed cards, which show none, do not keep a
        // previous card's tag.
        holder.point.setVisibility(View.GONE);
        holder.cardTagName.setVisibility(View.GONE);
        holder.cardTagIcon.setVisibility(View.GONE);
        String feedType = topic.getFeedType();
        if (!isFollowsFeed(topic)) {
            holder.point.setVisibility(View.VISIBLE);
            holder.cardTagIcon.setVisibility(View.VISIBLE);
            // The four subscribe and forum-activity feed types get the following icon, tag gets
            // the interest icon, and any other type that is not a follows feed, unknown ones
            // included, gets the trending icon.
            if ("subscribe_forum".equals(feedType) || "subscribe_topic".equals(feedType) || "forum_new_discussion".equals(feedType)
                    || "forum_new_reply".equals(feedType)) {
                holder.cardTagIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_followingicon,
                        R.drawable.cardview_followingicon_dark));
            } else if ("tag".equals(feedType)) {
                holder.cardTagIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_interesticon,
                        R.drawable.cardview_interesticon_dark));
            } else {
                holder.cardTagIcon.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.cardview_trendingicon,
                        R.drawable.cardview_trendingicon_dark));
            }
        }
        bindTopicImage(topic, holder.photo, paramList);
        holder.title.setText(topic.getTitle());
        bindTimestamp(topic, holder.time);
        Spanned cacheSpanned = topic.getTextSpanned();
        ActivityImageGetter imageGetter = new ActivityImageGetter(activity);
        String color;
        // Unlike getView, this parsing needs no forumStatus and runs whenever no Spanned is
        // cached; the short content must be non-null here.
        if (cacheSpanned == null) {
            String bbcodeStr = BBcodeUtil.parseEmojiForFeed(topic.getShortContent().replaceAll("&quot;", "\""), topic);
            topic.setShortContent(bbcodeStr);
        }
        // Feed text uses only the normal gray, with no dimming for read topics; 888888 in the
        // light theme and cccccc in the dark one.
        if (cacheSpanned == null) {
            if (ThemeSettings.isLightTheme(activity)) {
                color = "888888";
            } else {
                color = "cccccc";
            }
            cacheSpanned = buildColoredSpanned(topic.getShortContent(), imageGetter, color);
        }
        topic.setTextSpanned(cacheSpanned);
        // Feed content is capped at three lines with fixed extra line spacing.
        holder.content.setMaxLines(3);
        holder.content.setLineSpacing(11, 1);
        holder.content.setText(cacheSpanned);
        bindReplyCount(holder, topic);
        // The forum line is hidden for the two trending types or when the forum name is empty. Tag
        // cards show the tag's display text there instead of the forum name.
        if (StringUtil.isEmpty(topic.getTapatalkForumName()) || "trending".equals(topic.getFeedType())
                || "global_trend".equals(topic.getFeedType())) {
            holder.subforumName.setVisibility(View.GONE);
            holder.subforumPoint.setVisibility(View.GONE);
        } else {
            holder.subforumName.setVisibility(View.VISIBLE);
            holder.subforumPoint.setVisibility(View.VISIBLE);
            if ("tag".equals(topic.getFeedType()))
                holder.subforumName.setText(topic.getTagDisplay());
            else
                holder.subforumName.setText(topic.getTapatalkForumName());
        }

        // Author header: the avatar comes from getAuthorTidAvatar when the auid is positive and
        // that avatar is non-empty, else from the topic icon, with a default avatar chosen by
        // theme.
        if (!paramList.isSearchTagCard() && !isTagOrTrending(topic)) {
            holder.forumOrUserIcon.setCornerRadius(R.dimen.cardview_usericon_radius);
            String iconUrl;
            if (topic.getAuthorAuid() > 0 && !StringUtil.isEmpty(topic.getAuthorTidAvatar())) {
                iconUrl = topic.getAuthorTidAvatar();
            } else {
                iconUrl = topic.getIconUrl();
            }
            int defaultId = ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
            ImageLoader.displayAvatar(iconUrl, holder.forumOrUserIcon, defaultId);

            ThemeUtils.setTextThemeColor(activity, holder.forumOrUserName);
            holder.forumOrUserName.setText(resolveAuthorName(topic, paramList));
        } else {
            // Forum header: the forum logo with the forum corner radius, and a fixed gray name
            // color per theme instead of the theme text color.
            holder.forumOrUserIcon.setCornerRadius(R.dimen.cardview_forumicon_radius);
            int defaultId = ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
            ImageLoader.displayAvatar(topic.getForumLogoUrl(), holder.forumOrUserIcon, defaultId);
            if (ThemeSettings.isLightTheme(activity)) {
                holder.forumOrUserName.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.forumOrUserName.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
            }
            holder.forumOrUserName.setText(topic.getTapatalkForumName());
        }
        // Cards flagged isObSearchCard get no header listener here.
        if (!paramList.isObSearchCard()) {
            holder.forumOrUserInfoLayout.setOnClickListener(new ForumClickListener(this, paramList, topic));
        }
    }

    /**
     * True only for the two follows feed types; a null feed type gives false.
     */
    static boolean isFollowsFeed(Topic topic) {
        String feedType = topic.getFeedType();
        return "follows_feed".equals(feedType) || "follows_feed_crossed".equals(feedType);
    }

    /**
     * True for tag and both trending feed types; a null feed type gives false.
     */
    static boolean isTagOrTrending(Topic topic) {
        String feedType;
        feedType = topic.getFeedType();
        return "tag".equals(feedType) || "trending".equals(feedType) || "global_trend".equals(feedType);
    }

    /**
     * Binds a feed card. It runs bindFeedCard, then chooses the action icon, the follow icon and
     * its listener, and rebuilds the reply rows. On author cards the follow icon has three looks:
     * followed if the id is in followedUserIds, the follow tag if the topic is already followed or
     * comes from a follows feed, or the follow icon with a listener. Only the last of these is
     * tappable.
     */
    public final void bindFeedItem(TopicCardHolder holder, Topic topic, TopicParameterList paramList) {
        bindFeedCard(holder, topic, paramList);

        // Search-tag and isObSearchCard cards leave both action icons untouched.
        if (!paramList.isSearchTagCard() && !paramList.isObSearchCard()) {
            // Recommended tag cards move the action to the recommend-tag header and hide the
            // regular icon.
            if ("tag".equals(topic.getFeedType()) && topic.isRecommendTag()) {
                holder.recommendTagHeadLayout.setVisibility(View.VISIBLE);
                holder.moreActionIcon.setVisibility(View.GONE);
                bindDirectoryButton(paramList, topic, holder.recommendTagMoreActionIcon);
            } else {
                holder.recommendTagHeadLayout.setVisibility(View.GONE);
                holder.moreActionIcon.setVisibility(View.VISIBLE);
                TapatalkForum forum = paramList.getTapatalkForum();
                // The user's own posts in a follows feed get no action icon; the forum's user id
                // and the topic's author id are compared as strings, and the forum's user id must
                // be non-null.
                if (forum != null && isFollowsFeed(topic) && forum.getUserId().equals(topic.getAuthorId())) {
                    holder.moreActionIcon.setVisibility(View.GONE);
                } else {
                    bindDirectoryButton(paramList, topic, holder.moreActionIcon);
                }
            }
        }

        holder.feedFollowPoint.setVisibility(View.VISIBLE);
        holder.feedFollowIcon.setVisibility(View.VISIBLE);
        // A recycled holder may still carry the follow listener of its previous topic.
        holder.feedFollowIcon.setOnClickListener(null);
        if (isTagOrTrending(topic)) {
            // Tag and trending cards follow the forum and are hidden when it is already followed.
            // The forum id must be a numeric string here, or Integer.parseInt throws.
            if (paramList.isFollowedForum() || ForumManager.isForumFollowed(activity, Integer.parseInt(topic.getTapatalkForumId()))) {
                holder.feedFollowPoint.setVisibility(View.GONE);
                holder.feedFollowIcon.setVisibility(View.GONE);
            } else {
                holder.feedFollowIcon.setImageResource(R.drawable.cardview_followicon);
                holder.feedFollowIcon.setOnClickListener(new FollowClickListener(this, topic, holder, paramList));
            }
        } else {
            if (ThemeSettings.isFollowHidden(activity)) {
                holder.feedFollowPoint.setVisibility(View.GONE);
                holder.feedFollowIcon.setVisibility(View.GONE);
            } else {
                // Hidden for the user's own topics, matched by the signed-in account's auid, and
                // for authors the topic marks as not followable.
                if (AccountManager.getInstance(activity).getAuid() == topic.getAuthorAuid() || !topic.isUserCanFollow()) {
                    holder.feedFollowPoint.setVisibility(View.GONE);
                    holder.feedFollowIcon.setVisibility(View.GONE);
                } else {
                    // followedUserIds is checked first, so an author followed from any card shows
                    // as followed here even when this topic's own flag is still false.
                    if (getFollowedUserIds().contains(topic.getAuthorId())) {
                        holder.feedFollowIcon.setImageResource(R.drawable.cardview_followedicon);
                    } else if (topic.isUserFollowed() || isFollowsFeed(topic)) {
                        holder.feedFollowIcon.setImageResource(R.drawable.feedcard_followtag);
                    } else {
                        holder.feedFollowIcon.setImageResource(R.drawable.cardview_followicon);
                        holder.feedFollowIcon.setOnClickListener(new FollowClickListener(this, topic, holder, paramList));
                    }
                }
            }
        }

        // Reply rows are rebuilt from scratch on every bind: old rows are removed and one row is
        // inflated per reply, so rows never carry over between topics.
        if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyLayout.removeAllViews();
            for (int i = 0; i < topic.getReplyList().size(); i++) {
                // The cast requires every element of the reply list to be a TopicReplyInfoBean.
                final TopicReplyInfoBean replyBean = (TopicReplyInfoBean) topic.getReplyList().get(i);

                View replyItem = LayoutInflater.from(activity).inflate(R.layout.discussioncard_replyitem_layout, holder.replyLayout, false);
                RoundedImageView replyAuthorIcon = (RoundedImageView) replyItem.findViewById(R.id.reply_author_icon);
                TextView replyAuthorName = (TextView) replyItem.findViewById(R.id.reply_author_name);
                ImageView replyAuthorPoint = (ImageView) replyItem.findViewById(R.id.reply_author_point);
                ImageView replyAuthorFollow = (ImageView) replyItem.findViewById(R.id.reply_author_follow);
                TextView replyContent = (TextView) replyItem.findViewById(R.id.reply_content);

                replyAuthorPoint.setImageResource(ThemeUtils.selectColorForTheme(activity, R.drawable.topic_point, R.drawable.topic_point_dark));

                String replyDisplayName = replyBean.getDisplayName();
                String replyDispalyIcon = replyBean.getDispalyIcon();
                replyAuthorName.setText(replyDisplayName);
                int defaultId = ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
                ImageLoader.displayAvatar(replyDispalyIcon, replyAuthorIcon, defaultId);
                replyContent.setText(replyBean.getShortContent());
                replyItem.setOnClickListener(new ReplyClickListener(this, topic, replyBean));
                replyAuthorIcon.setOnClickListener(new ReplyAuthorIconClickListener(this, replyBean, paramList));
                replyAuthorName.setOnClickListener(new ReplyAuthorNameClickListener(this, replyBean, paramList));

                // Both follow views start visible on the freshly inflated row; the checks below
                // either hide them or set the icon.
                replyAuthorPoint.setVisibility(View.VISIBLE);
                replyAuthorFollow.setVisibility(View.VISIBLE);
                AccountManager accountManager = AccountManager.getInstance(activity);
                // The same rules as the card's follow icon are applied in a different order: not
                // followable or own account first, then the hide-follow setting.
                if (!replyBean.isUserCanFollow() || accountManager.getAuid() == replyBean.getAuId()) {
                    replyAuthorPoint.setVisibility(View.GONE);
                    replyAuthorFollow.setVisibility(View.GONE);
                } else {
                    if (ThemeSettings.isFollowHidden(activity)) {
                        replyAuthorPoint.setVisibility(View.GONE);
                        replyAuthorFollow.setVisibility(View.GONE);
                    } else {
                        if (getFollowedUserIds().contains(replyBean.getUserId())) {
                            replyAuthorFollow.setImageResource(R.drawable.cardview_followedicon);
                        } else if (replyBean.isUserFollowed()) {
                            replyAuthorFollow.setImageResource(R.drawable.feedcard_followtag);
                        } else {
                            replyAuthorFollow.setImageResource(R.drawable.cardview_followicon);
                            replyAuthorFollow.setOnClickListener(new ReplyFollowClickListener(this, replyBean, paramList));
                        }
                    }
                }
                holder.replyLayout.addView(replyItem);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the reply count with a singular or plural label and hides both views for 0 or less.
     * For example, 1 gives the reply string, and 25 gives formatCount(25), a space and the replies
     * string.
     */
    private void bindReplyCount(TopicCardHolder holder, Topic topic) {
        int replyCount = topic.getReplyCount();
        if (replyCount <= 0) {
            holder.replyPoint.setVisibility(View.GONE);
            holder.replyNumber.setVisibility(View.GONE);
        } else {
            holder.replyPoint.setVisibility(View.VISIBLE);
            holder.replyNumber.setVisibility(View.VISIBLE);
            if (replyCount == 1) {
                holder.replyNumber.setText(StringUtil.formatCount(topic.getReplyCount()) + " " + activity.getString(R.string.reply));
            } else {
                holder.replyNumber.setText(StringUtil.formatCount(topic.getReplyCount()) + " " + activity.getString(R.string.replies));
            }
        }
    }

    /**
     * Prefers the numeric timestamp. When it is 0, the method parses getLastReplyTime instead, and
     * it clears the text when that is null or empty so a reused view shows no stale time. The
     * display setting decides between relative and absolute format.
     */
    private void bindTimestamp(Topic topic, TextView timestampView) {
        if (topic.getTimeStamp() != 0) {
            if (DisplaySettings.isRelativeTime(activity))
                timestampView.setText(StringUtil.formatRelativeTime(activity, topic.getTimeStamp()));
            else
                timestampView.setText(StringUtil.formatDateTime(activity, topic.getTimeStamp()));
        } else {
            if (topic.getLastReplyTime() != null && !topic.getLastReplyTime().equals("")) {
                if (!DisplaySettings.isRelativeTime(activity))
                    timestampView.setText(StringUtil.formatDateTime(activity, StringUtil.parseTime(topic.getLastReplyTime())));
                else
                    timestampView.setText(StringUtil.formatRelativeTime(activity, StringUtil.parseTime(topic.getLastReplyTime())));
            } else {
                timestampView.setText("");
            }
        }
    }

    /**
     * User-feed topics show the image only according to the isHasPhoto flag of the parameters,
     * with no network or setting check. Other cards follow the network type as the icon does in
     * getView and also need a non-empty image URL. Unknown types leave the view as it was.
     */
    private void bindTopicImage(final Topic topic, ImageView photo, TopicParameterList paramList) {
        if (paramList.isUserFeedTopic()) {
            if (paramList.isHasPhoto()) {
                photo.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(topic.getTopicImgUrl(), photo, R.anim.fade_in_for_gallery);
            } else {
                photo.setVisibility(View.GONE);
            }
        } else {
            int type = NetworkUtil.getNetworkType(activity);
            switch (type) {
                case 0:
                case 2:
                    if (ThemeSettings.isShowTopicImage(activity) && EditSlowConnectionFragment.isShowImageOnSlowNetwork(activity)
                            && topic.getTopicImgUrl() != null && !topic.getTopicImgUrl().equals("")) {
                        photo.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(topic.getTopicImgUrl(), photo, R.anim.fade_in_for_gallery);
                    } else {
                        photo.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (ThemeSettings.isShowTopicImage(activity) && topic.getTopicImgUrl() != null && !topic.getTopicImgUrl().equals("")) {
                        photo.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(topic.getTopicImgUrl(), photo, R.anim.fade_in_for_gallery);
                    } else {
                        photo.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Makes the given icon visible and gives it a fresh DirectoryButtonClickListener for this
     * topic, replacing any earlier listener.
     */
    private void bindDirectoryButton(TopicParameterList paramList, Topic topic, ImageView moreActionIcon) {
        moreActionIcon.setVisibility(View.VISIBLE);
        moreActionIcon.setOnClickListener(new DirectoryButtonClickListener(this, paramList, topic));
    }

    /**
     * Binds a search result card through bindFeedItem, then overrides the follow icon for the
     * search context. The icon is hidden for followed forums. Otherwise it shows the followed or
     * follow look, judged by the subscribed list on isObSearchCard cards and by ForumManager on
     * the others; taps go to the search listener.
     */
    public final void bindSearchItem(TopicCardHolder holder, Topic topic, TopicParameterList paramList, ArrayList<TapatalkForum> searchSubscribedForums,
            ItemActionListener searchCallback) {
        holder.bottomDivider.setVisibility(View.VISIBLE);
        bindFeedCard(holder, topic, paramList);
        bindFeedItem(holder, topic, paramList);
        // This replaces the follow point and icon visibility that bindFeedItem just set.
        if (paramList.isFollowedForum()) {
            holder.feedFollowPoint.setVisibility(View.GONE);
            holder.feedFollowIcon.setVisibility(View.GONE);
        } else {
            holder.feedFollowPoint.setVisibility(View.VISIBLE);
            holder.feedFollowIcon.setVisibility(View.VISIBLE);
            // No new listener is set for isObSearchCard cards, so the one bindFeedItem left, or
            // none, stays on the icon.
            if (paramList.isObSearchCard()) {
                holder.feedFollowIcon.setImageResource(R.drawable.cardview_followicon);
                // contains compares with TapatalkForum's equals; a null list or a card without a
                // forum keeps the follow icon.
                if (searchSubscribedForums != null && paramList.getTapatalkForum() != null && searchSubscribedForums.contains(paramList.getTapatalkForum()))
                    holder.feedFollowIcon.setImageResource(R.drawable.cardview_followedicon);
            } else {
                // StringUtil.parseId turns the topic's forum id into the int that ForumManager
                // expects.
                if (ForumManager.isForumFollowed(activity, StringUtil.parseId(topic.getTapatalkForumId()))) {
                    holder.feedFollowIcon.setImageResource(R.drawable.cardview_followedicon);
                } else {
                    holder.feedFollowIcon.setImageResource(R.drawable.cardview_followicon);
                }
                holder.feedFollowIcon.setOnClickListener(new SearchFollowClickListener(this, searchCallback, paramList, holder));
            }
        }
        StringUtil.setCardPosition(activity, holder.cardView, CardPositionStatus.first);
    }

    /**
     * Wraps the text in a font tag with the given hex color and parses it, using the image getter
     * for images and ListTagHandler for other tags. For example, color 888888 and text hi give
     * <font size = 14 color = #888888>hi</font>.
     */
    private static Spanned buildColoredSpanned(String input, ActivityImageGetter imageGetter, String rgbColor) {
        return Html.fromHtml("<font size = 14 color = #" + rgbColor + ">" + input + "</font>", imageGetter, new ListTagHandler());
    }
}
