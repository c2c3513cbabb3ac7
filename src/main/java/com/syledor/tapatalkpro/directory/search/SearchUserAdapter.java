/*
 * Backs the user search list with two parallel lists. viewTypes holds a marker string per row, and
 * items holds the row's data: a section title string, a UserBean or the loading marker. populate
 * fills both from a map of section name to users, and rebuildFromUsers first regroups the
 * activity's source users into that map. The text watcher drives both through the activity's
 * shared state. Marker strings map to view types 0 (section title), 1 (user) and 2 (loading), and
 * the view type chooses the holder class. Only removeLoadingItem notifies on its own; after any
 * other change the caller must call notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

final class SearchUserAdapter extends RecyclerView.Adapter {
    final SearchFollowUserActivity activity;

    public SearchUserAdapter(SearchFollowUserActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Both lists must stay the same length, because getItemViewType reads viewTypes at the same
     * position that is used for items.
     */
    private List viewTypes = new ArrayList();
    private List items = new ArrayList();

    public void addLoadingItem() {
        // Appends the marker to both lists so they stay aligned; this does not notify.
        viewTypes.add("view_loding");
        items.add("view_loding");
    }

    /**
     * Rebuilds both lists from the map. Each key gets a header row holding the key, followed by
     * that section's users. A non-empty typedName adds a row for the typed name, and withLoading
     * appends the loading row.
     */
    public void populate(LinkedHashMap userMap, String typedName, boolean withLoading) {
        // Example: a map with one key "A" holding u1 and u2, no typed name and withLoading true
        // gives viewTypes section, user, user, loading and items "A", u1, u2 and the loading
        // marker.
        items.clear();
        viewTypes.clear();
        if (userMap.size() > 0) {

            String key;
            for (Iterator iterator = userMap.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                viewTypes.add("view_selection");
                items.add(key);
                ArrayList sectionUsers = (ArrayList) userMap.get(key);
                if (!activity.remoteSearch) {
                    // Local mode sorts each section in place, so the lists inside the map are
                    // reordered too; Collections.sort needs the elements to be Comparable.
                    Collections.sort(sectionUsers);
                }
                // Assumes every section holds at least one user. When the first user's forum name
                // differs from typedName, ignoring case, a row for it is inserted with auid and
                // uid 0. Its fid and forum name come from the first user.
                if (!StringUtil.isEmpty(typedName) && !((UserBean) sectionUsers.get(0)).getForumUsername().equalsIgnoreCase(typedName)) {
                    UserBean typedUser = new UserBean();
                    typedUser.setAuid(0);
                    typedUser.setForumUsername(typedName);
                    typedUser.setFid(((UserBean) sectionUsers.get(0)).getFid());
                    typedUser.setForumName(((UserBean) sectionUsers.get(0)).getForumName());
                    typedUser.setUid(0);
                    viewTypes.add("view_search_user_content");
                    items.add(typedUser);
                }
                for (int i = 0; i < sectionUsers.size(); i++) {
                    viewTypes.add("view_search_user_content");
                    items.add(sectionUsers.get(i));
                }

            }
        }
        if (withLoading) {
            addLoadingItem();
        }
    }

    public void removeLoadingItem() {
        // Each list is checked on its own, and only a trailing loading marker is removed, so a
        // call with no marker present changes nothing but still notifies.
        if (viewTypes.size() > 0) {
            String lastType = (String) viewTypes.get(viewTypes.size() - 1);
            if (lastType != null && "view_loding".equals(lastType)) {
                viewTypes.remove(viewTypes.size() - 1);
            }
        }
        if (items.size() > 0) {
            Object lastItem = items.get(items.size() - 1);
            // String.valueOf turns any item into text, so the check works whether the last item is
            // a string or a UserBean.
            if (lastItem != null && "view_loding".equals(String.valueOf(lastItem))) {
                items.remove(items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds userMap and allUsers from sourceUsers, both emptied first. A user with auid above 0
     * goes into the Tapatalk section, marked showInTapatalk. A user with a non-zero fid is also cloned,
     * unmarked, into its forum's section, so one person can appear twice.
     */
    public void rebuildFromUsers() {
        items.clear();
        activity.allUsers.clear();
        activity.userMap.clear();
        // With no source users, userMap and allUsers stay empty and populate is not called.
        if (activity.sourceUsers.size() > 0) {
            ArrayList tapatalkUsers = new ArrayList();
            for (int j = 0; j < activity.sourceUsers.size(); j++) {
                if (((UserBean) activity.sourceUsers.get(j)).getAuid() > 0) {
                    if (activity.userMap.get("Tapatalk") == null) {
                        activity.userMap.put("Tapatalk", tapatalkUsers);
                    }
                    ((UserBean) activity.sourceUsers.get(j)).setShowInTapatalk(true);
                    tapatalkUsers.add(activity.sourceUsers.get(j));
                    activity.allUsers.add(activity.sourceUsers.get(j));
                }
                if (((UserBean) activity.sourceUsers.get(j)).getFid() != 0) {
                    // A clone keeps the forum copy's flag apart from the marked original.
                    UserBean forumUser = (UserBean) ((UserBean) activity.sourceUsers.get(j)).clone();
                    forumUser.setShowInTapatalk(false);
                    if (activity.userMap.get(forumUser.getForumName()) != null) {
                        activity.userMap.get(forumUser.getForumName()).add(forumUser);
                    } else {
                        ArrayList forumUsers = new ArrayList();
                        forumUsers.add(forumUser);
                        activity.userMap.put(forumUser.getForumName(), forumUsers);
                    }
                    activity.allUsers.add(forumUser);
                }

                // excludedUserIds holds auids as strings, so the number is turned into text before
                // the lookup.
                if (!activity.excludedUserIds.contains("" + ((UserBean) activity.sourceUsers.get(j)).getAuid())) {
                    items.add(activity.sourceUsers.get(j));
                    viewTypes.add("view_search_user_content");
                }

            }

            populate(activity.userMap, null, false);
        }
    }

    public void clear() {
        items.clear();
        viewTypes.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any marker other than section or loading counts as a user row, type 1.
        return "view_selection".equals(viewTypes.get(position)) ? 0 : "view_loding".equals(viewTypes.get(position)) ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        int type = getItemViewType(position);
        // A null item binds nothing, so a recycled row keeps its previous contents.
        if (item != null) {
            if (type == 1) {
                final UserViewHolder userholder = (UserViewHolder) holder;
                final UserBean bean = (UserBean) item;
                // Rows in the fixed section show the account avatar and forum rows show the forum
                // avatar; the placeholder follows the theme.
                if (bean.isShowInTapatalk()) {
                    ImageLoader.display(bean.getTapaAvatarUrl(), userholder.avatarImage, ThemeSettings.isLightTheme(activity.context) ? R.drawable.default_profile_avatar : R.drawable.default_profile_avatar_dark);
                } else {
                    ImageLoader.display(bean.getForumAvatarUrl(), userholder.avatarImage, ThemeSettings.isLightTheme(activity.context) ? R.drawable.default_profile_avatar : R.drawable.default_profile_avatar_dark);
                }
                userholder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: auid 5, fid 3 and the chat profile preference off (it defaults
                        // to on) opens the forum user detail. With the preference on, the same
                        // user opens the account profile. An auid of 0 or below opens the
                        // unregistered-user view.
                        if (bean.getAuid() > 0) {
                            if (!PreferenceManager.getDefaultSharedPreferences(activity.context).getBoolean("chat_profile_enabled", true) && bean.getFid() != 0) {
                                activity.openForumUserDetail(bean);
                            } else {
                                activity.openTapatalkUserProfile(bean);
                            }
                        } else {
                            activity.openUnregisteredUser(bean);
                        }
                    }
                });
                // The account name is shown only for users with a non-zero auid, and only when the
                // list is local or the row has uid 0. The typed-name row from populate has auid 0,
                // so it shows the forum username, which is the typed name.
                if ((bean.getUid() == 0 || !activity.remoteSearch) && bean.getAuid() != 0) {
                    userholder.usernameText.setText(bean.getTapaUsername());
                } else {
                    userholder.usernameText.setText(bean.getForumUsername());
                }
                if (bean.getViewStatus() > 0 && bean.isShowInTapatalk()) {
                    userholder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    userholder.vipIcon.setVisibility(View.GONE);
                }
                // The small account icon appears only in remote mode, on forum rows of users whose
                // auid is above 0.
                if (!activity.remoteSearch || bean.isShowInTapatalk() || bean.getAuid() <= 0) {
                    userholder.ttIcon.setVisibility(View.GONE);
                } else {
                    userholder.ttIcon.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isEmpty(bean.getForumUsername()) && !StringUtil.isEmpty(bean.getForumName())) {
                    userholder.descriptionText.setVisibility(View.VISIBLE);
                    // Fixed-section rows add the forum username before the forum name, since their
                    // title is the account name.
                    if (bean.isShowInTapatalk()) {
                        userholder.descriptionText.setText(bean.getForumUsername() + " · " + bean.getForumName());
                    } else {
                        userholder.descriptionText.setText(bean.getForumName());
                    }
                } else {
                    userholder.descriptionText.setVisibility(View.GONE);
                }
                userholder.selectIcon.setImageResource(R.drawable.following);
                // This is set on every user bind, so a recycled row does not keep another user's
                // mark.
                userholder.selectIcon.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);

            } else if (type == 0) {
                SectionTitleViewHolder titleHolder = (SectionTitleViewHolder) holder;
                String title = (String) item;
                // Section titles hide the action text and take the theme's background; the loading
                // row, type 2, binds nothing.
                titleHolder.actionText.setVisibility(View.GONE);
                titleHolder.layout.setVisibility(View.VISIBLE);
                titleHolder.titleText.setText(title);
                if (ThemeSettings.isLightTheme(context)) {
                    titleHolder.layout.setBackgroundResource(R.color.gray_e8);
                } else {
                    titleHolder.layout.setBackgroundResource(R.color.dark_bg_color);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the section title, type 2 the loading row, and any other type a user
        // row.
        return viewType == 0 ? new SectionTitleViewHolder(this, inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false)) : (viewType == 2 ? new LoadingViewHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false)) : new UserViewHolder(this, inflater.inflate(R.layout.invite_name_item, parent, false)));
    }
}
