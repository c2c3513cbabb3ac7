package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkadslgate.activity.R;

/**
 * Long-press handler that asks for confirmation before unblocking the pressed user.
 */
final class ChatBlockListActivity$2 implements AdapterView.OnItemLongClickListener {
    final ChatBlockListActivity activity;

    ChatBlockListActivity$2(ChatBlockListActivity chatBlockListActivity) {

        activity = chatBlockListActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The loading footer has no user.
        if (i >= activity.blockedUsers.size())
            return false;
        // The user is captured now, so the dialog title and the callback act on this entry.
        final BUser user = activity.blockedUsers.get(i);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int j) {

                // The row leaves the local list only in the no-argument onDone callback.
                // onDone(String) leaves the list unchanged.
                ChatManager.getInstance().removeBlockedUser(user, new CompletionListener() {

                    public final void onDone() {

                        activity.blockedUsers.remove(user);
                        activity.adapter.setUsers(activity.blockedUsers);
                        activity.adapter.notifyDataSetChanged();
                    }

                    public final void onDone(String s) {
                    }

                }
);
            }

        }
);
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int j) {
            }

        }
);
        builder.setTitle(activity.getString(R.string.chat_unblock_user, new Object[] {
            user.getName()
        }));
        builder.create().show();
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
