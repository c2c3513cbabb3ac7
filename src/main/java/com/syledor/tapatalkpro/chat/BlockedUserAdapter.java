package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;

import java.util.ArrayList;

/**
 * The rows of ChatBlockListActivity: one blocked chat user's name each.
 */
public class BlockedUserAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<BUser> users;

    public BlockedUserAdapter(Context context, ChatBlockListActivity activity, ArrayList<BUser> users) {
        this.context = context;
        this.users = users;
    }

    public void setUsers(ArrayList<BUser> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public BUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(users.get(position).getName());
        return view;
    }
}
