/*
 * Supplies TextRowAdapter with one text row per blocked chat user, showing the user's name.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.common.TextRowAdapter;

import java.util.ArrayList;

/**
 * The rows of ChatBlockListActivity: one blocked chat user's name each.
 */
public class BlockedUserAdapter extends TextRowAdapter<BUser> {

    /**
     * The activity argument is accepted but not kept.
     */
    public BlockedUserAdapter(Context context, ChatBlockListActivity activity, ArrayList<BUser> users) {
        super(context, users);
    }

    public void setUsers(ArrayList<BUser> users) {
        // Swaps the list reference only; this method does not itself redraw the list.
        this.items = users;
    }

    @Override
    protected void setRowText(TextView row, BUser user) {
        row.setText(user.getName());
    }
}
