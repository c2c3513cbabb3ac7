/*
 * Binds a FollowListActivity's users to recycler rows and routes their actions. User rows open a
 * profile through openProfile, while their button and the trailing load more row report string
 * actions to the OnItemClickListener. The load more row exists only while showsLoadMore allows it,
 * which reads the activity's isLastPage and the adapter's noMoreData. Follow labels depend on the
 * auidFollowing flag set by setData. The self check and the profile routing compare users against
 * the activity's forumStatus and selfForumUserId.
 */
package com.syledor.tapatalkpro.follow;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TypedListItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.data.ForumManager;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;

/**
 * The rows of a FollowListActivity: one per user (TypedListItem of type 0 holding a UserBean), then a
 * "load more" row while more pages may come. A row opens the user's profile for a result (request
 * 1 for a forum user, 2 for an app account); its button follows back or unfollows.
 */
public class FollowListAdapter extends RecyclerView.Adapter<FollowListAdapter.Holder> {
    private final FollowListActivity activity;
    /**
     * Each item holds a UserBean with its index as its position; any row past the list is the load
     * more row.
     */
    private final ArrayList<TypedListItem> items = new ArrayList<>();
    /**
     * Must be set before a row is clicked, because the click handlers call it directly.
     */
    private OnItemClickListener listener;
    private FollowListType listType;
    private int selfForumUserId;
    private boolean noMoreData;
    private boolean auidFollowing;

    public FollowListAdapter(FollowListActivity activity) {
        this.activity = activity;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView description;
        final TextView button;

        Holder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.follow_item_avatar);
            name = (TextView) view.findViewById(R.id.follow_item_name);
            description = (TextView) view.findViewById(R.id.follow_item_desc);
            button = (TextView) view.findViewById(R.id.follow_item_button);
        }
    }

    public void setSelfForumUserId(int selfForumUserId) {
        this.selfForumUserId = selfForumUserId;
    }

    public void setListType(FollowListType listType) {
        this.listType = listType;
    }

    /** users: first rows (may be null); isAuidFollowing: the list is an account's following. */
    public void setData(ArrayList<UserBean> users, boolean isAuidFollowing) {
        auidFollowing = isAuidFollowing;
        // Replaces all rows; a null list leaves the adapter empty, with no load more row.
        items.clear();
        if (users != null) {
            addUsers(users);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<TypedListItem> getItems() {
        return items;
    }

    public void addUsers(ArrayList<UserBean> users) {
        for (UserBean user : users) {
            TypedListItem item = new TypedListItem();
            item.setValue(user);
            // The position is the index the item receives, continuing after the rows already
            // there.
            item.setPosition(items.size());
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    private boolean showsLoadMore() {
        // There is no load more row when the list is empty, when either side marks it complete, or
        // for a blog liker list.
        return !noMoreData && !activity.isLastPage && !items.isEmpty() && listType != FollowListType.BLOG_LIKER_LIST;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a user row and 1 the load more row, matching the layouts inflated below.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.follow_list_item
                : R.layout.follow_list_load_more, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position >= items.size()) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick("action_userlist_user_load_more", null));
            return;
        }
        final UserBean user = (UserBean) items.get(position).getValue();
        holder.name.setText(user.getTTUserNameOrUserName());
        holder.description.setText(user.getForumName());
        ImageLoader.displayAvatar(user.isTapaUser() ? user.getTapaAvatarUrl() : user.getForumAvatarUrl(), holder.avatar,
                R.drawable.default_avatar);
        // A row is the viewer's own when the uid matches and, if the activity has a forum, the
        // user's fid is that forum's id; uid 0 never counts as the viewer.
        boolean self = user.getUid() != 0 && user.getUid() == selfForumUserId
                && (activity.forumStatus == null || String.valueOf(user.getFid()).equals(activity.forumStatus.getForumId()));
        holder.button.setVisibility(activity.hideFollow || self ? View.GONE : View.VISIBLE);
        // In an account's following list a followed user reads Unfollow. Elsewhere a followed user
        // reads Following, and its button still reports follow back.
        holder.button.setText(user.getIsFollowing() ? (auidFollowing ? R.string.unfollow : R.string.following) : R.string.follow);
        holder.button.setOnClickListener(v -> listener.onItemClick(user.getIsFollowing() && auidFollowing
                ? "action_userlist_user_unfollow" : "action_userlist_user_follow_back", user));
        holder.itemView.setOnClickListener(v -> openProfile(user));
    }

    /** A forum user opens with its forum (request 1), an app account by its id (request 2). */
    void openProfile(UserBean user) {
        Intent intent = new Intent(activity, ProfilesActivity.class);
        // The activity's own forum is reused when the fid matches; otherwise the forum is looked
        // up among known forums and may be null.
        TapatalkForum forum = activity.forumStatus != null && String.valueOf(user.getFid()).equals(activity.forumStatus.getForumId())
                ? activity.forumStatus.tapatalkForum : ForumManager.getForumById(activity, String.valueOf(user.getFid()));
        if (user.getUid() > 0 && forum != null) {
            UserInfo info = new UserInfo();
            info.initUserInfo(user.getForumUsername(), String.valueOf(user.getUid()), user.getForumAvatarUrl(), user.getAuid());
            intent.putExtra("userInfo", info).putExtra("forum", forum).putExtra("forumId", String.valueOf(forum.getId()));
            // A reference comparison: the status is passed only when the forum came from the
            // activity's forumStatus.
            if (forum == (activity.forumStatus == null ? null : activity.forumStatus.tapatalkForum)) {
                intent.putExtra("forumStatus", activity.forumStatus);
            }
            activity.startActivityForResult(intent, 1);
        } else if (user.getAuid() > 0) {
            activity.startActivityForResult(intent.putExtra("auid", String.valueOf(user.getAuid())), 2);
        }
    }
}
