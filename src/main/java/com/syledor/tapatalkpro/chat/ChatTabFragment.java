/*
 * Fills the Chat tab with the forum's chat room, if any. onCreateView shows a loading message and
 * asks ForumInitiateLoader for the forum's data. onForumInitiated then rebuilds the list, adding
 * at most the one room in that data. The rooms list and the adapter's names are kept in the same
 * order, which lets onItemClick map a tapped position straight to its room.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.initiate.ForumInitiateCallback;
import com.syledor.tapatalkpro.action.initiate.ForumInitiateLoader;
import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * The forum home's Chat tab: the forum's chat rooms (from the forum's initiate data), none for a
 * member banned from chat. A tapped room opens in the chat screen.
 */
public class ChatTabFragment extends BaseTabFragment implements ForumInitiateCallback, AdapterView.OnItemClickListener {
    /**
     * Parallel to the adapter's rows: index i here is row i in the list.
     */
    private final ArrayList<ChatRoomListBean> rooms = new ArrayList<ChatRoomListBean>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /** forumId: the forum's id; inForumHome: the tab sits in the forum home. */
    public static ChatTabFragment newInstance(int forumId, boolean inForumHome) {
        // Arguments go in a Bundle so Android can rebuild the fragment with the same values.
        ChatTabFragment f = new ChatTabFragment();
        Bundle args = new Bundle();
        args.putInt("forum_id", forumId);
        args.putBoolean("in_forum_home", inForumHome);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabs_list_layout, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        emptyView = showList(v, adapter, this);
        // Stays until onForumInitiated replaces it.
        emptyView.setText(R.string.tabs_loading);
        new ForumInitiateLoader(getActivity()).load(getForumStatus(), this);
        return v;
    }

    @Override
    public void onForumInitiated(ForumInitiateData data) {
        // The load can finish after the fragment has left its activity, when getActivity() and the
        // views are no longer usable.
        if (!isAdded()) {
            return;
        }
        // Both lists are cleared together, so a repeated callback neither duplicates rows nor lets
        // them drift apart.
        rooms.clear();
        adapter.clear();
        ChatRoomListBean room = data.getChatRoomListBean();
        // A room with an empty id, or a member whose chat status is BANNED, adds no row.
        if (!StringUtil.isEmpty(room.getRoomId()) && data.getChatUserStatus() != ChatUserStatus.BANNED) {
            rooms.add(room);
            adapter.add(room.getRoomName());
        }
        // Set after loading, so the empty view shows "no chat rooms" whenever no row was added.
        emptyView.setText(R.string.tabs_no_chat_rooms);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes rooms directly, which relies on rooms and the adapter being filled
        // together.
        ChatManager.getInstance().openChatRoom(getActivity(), rooms.get(position), getForumStatus().tapatalkForum);
    }
}
