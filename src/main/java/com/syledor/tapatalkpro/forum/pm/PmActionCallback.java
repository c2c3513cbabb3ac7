/*
 * Runs the contextual action bar for selecting private messages in a list, starting with the
 * long-pressed message. onCreateActionMode titles the bar, builds the menu and takes over the
 * list's item clicks, so each tap toggles one message in or out. Three parallel lists hold the
 * state: selected messages, their positions as strings, and the positions that may be marked
 * unread. Menu clicks are passed to PmListCallback. Ending the mode clears all three lists,
 * refreshes the list and tells the PmSelectionListener. setActionMode must be given the started
 * mode before any tap or menu click, because those handlers use that field rather than the mode
 * argument.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.util.ProboardsChecker;

import java.util.ArrayList;

public final class PmActionCallback implements ActionMode.Callback, AdapterView.OnItemClickListener {
    /**
     * Kept in step with selectedPositions: a tap adds or removes a message here and its position
     * there together.
     */
    public ArrayList<PrivateMessage> selectedMessages;
    /**
     * Positions are decimal strings, so remove("" + position) removes by value; with Integer
     * elements, remove(int) would remove by index instead.
     */
    public ArrayList<String> selectedPositions;
    /**
     * Holds positions of selected messages whose state is not 1, and only on forums that allow
     * marking messages unread; mark unread acts on exactly these.
     */
    private ArrayList<String> unreadPositions;
    private PrivateMessage message;
    private ForumStatus forumStatus;
    private Activity activity;
    private ActionMode actionMode;
    private PmListCallback callback;
    private ListView listView;
    private int position;
    private boolean isInbox;
    private PmSelectionListener listener;

    public PmActionCallback(Activity activity, PrivateMessage message,
                            ForumStatus forumStatus, int position, PmListCallback pmCallback,
                            ListView listView, boolean isInbox) {
        this.selectedMessages = new ArrayList();
        this.selectedPositions = new ArrayList();
        this.unreadPositions = new ArrayList();
        this.message = message;
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.callback = pmCallback;
        this.listView = listView;
        this.position = position;
        this.isInbox = isInbox;
        // The lists were just created empty, so the first message and its position are always
        // added.
        if (!this.selectedMessages.contains(message)) {
            this.selectedMessages.add(message);
            this.selectedPositions.add("" + position);
        }

        if (!this.unreadPositions.contains("" + position)
                && message.getMsgState() != 1 && forumStatus.isMarkPmUnread()) {
            this.unreadPositions.add("" + position);
        }
    }

    /**
     * Removes the single-message actions: reply and view in the inbox, and forward in any box.
     * Mark unread and delete stay, and removing an id that is not in the menu does nothing.
     */
    private void hideUnneededItems() {
        if (this.isInbox) {
            this.actionMode.getMenu().removeItem(1040);
            this.actionMode.getMenu().removeItem(1145);
        }

        this.actionMode.getMenu().removeItem(1049);
    }

    /**
     * Mark unread (2030) and delete (1147) are added only on the first build, because
     * hideUnneededItems never removes them and a rebuild would duplicate them.
     */
    private void addMenuItems(Menu menu, boolean isFirst) {
        MenuItem item;
        // Reply, mark unread and view appear only in the inbox. Forward appears in either box when
        // the forum allows sending messages. Delete is left out when ProboardsChecker.isProboards
        // reports true.
        if (this.isInbox) {
            if (this.forumStatus.isCanSendPm()) {
                // The order values (reply 0, mark unread 1, delete 2, view 3, forward 4) fix the
                // order on the bar whatever order the items are added in.
                item = menu.add(0, 1040, 0, this.activity
                        .getString(R.string.forumnavigateactivity_dlg_item_reply));
                item.setIcon(R.drawable.bubble_reply_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // This test reads the message given to the constructor, not the current selection.
            if (this.forumStatus.isMarkPmUnread()
                    && this.message.getMsgState() != 1
                    && isFirst) {
                MenuItem unread = menu.add(0, 2030, 1, this.activity
                        .getString(R.string.forumnavigateactivity_dlg_item_mark_unread));
                unread.setIcon(R.drawable.bubble_mark_unread_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            MenuItem view = menu.add(0, 1145, 3, this.activity
                    .getString(R.string.forumnavigateactivity_dlg_item_view));
            view.setIcon(R.drawable.bubble_viewuser).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (this.forumStatus.isCanSendPm()) {
            item = menu.add(0, 1049, 4, this.activity
                    .getString(R.string.forumnavigateactivity_dlg_item_forward));
            item.setIcon(R.drawable.bubble_forward_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (!ProboardsChecker.isProboards(this.activity)
                && isFirst) {
            item = menu.add(0, 1147, 2, this.activity
                    .getString(R.string.forumnavigateactivity_dlg_item_delete));
            item.setIcon(R.drawable.bubble_delete_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }

    private String getRecipientNames() {
        // Uses the message at the first stored position, so at least one position must be
        // selected; recipients x and y become "x,y".
        ArrayList<String> recipients = callback
                .getMessage(Integer.parseInt(selectedPositions.get(0))).getMsgTo();
        StringBuffer buffer = new StringBuffer();

        for (int ii = 0; ii < recipients.size(); ++ii) {
            if (buffer.length() != 0) {
                buffer.append(",");
            }

            buffer.append(recipients.get(ii));
        }

        return buffer.toString();
    }

    /**
     * Must be the mode started with this callback; the tap and menu handlers call finish, setTitle
     * and getMenu on it.
     */
    public final void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Reply, forward and view act on the single selected message (they are shown only for one).
        // Delete covers every selected message, and mark unread covers the unread positions.
        int index;
        // Each action finishes the mode only when a callback is present, and the finish in turn
        // runs onDestroyActionMode.
        switch (item.getItemId()) {
            case 1040:
                if (callback != null) {
                    callback.replyTo(selectedMessages.get(0));
                    actionMode.finish();
                }
                break;
            case 1049:
                if (callback != null) {
                    callback.forward(selectedMessages.get(0));
                    actionMode.finish();
                }
                break;
            case 1145:
                if (callback != null) {
                    callback.viewMessage(selectedMessages.get(0));
                    actionMode.finish();
                }
                break;
            case 1147:
                if (callback != null) {
                    // Delete is called once per selected message, in selection order.
                    for (index = 0; index < selectedMessages.size(); ++index) {
                        callback.delete(selectedMessages
                                .get(index));
                    }
                    actionMode.finish();
                }
                break;
            case 2030:
                if (callback != null) {
                    for (index = 0; index < unreadPositions.size(); ++index) {
                        // Each stored position is parsed back to an int for markUnread.
                        callback.markUnread(Integer.parseInt(unreadPositions.get(index)));
                    }
                    actionMode.finish();
                }
                break;
        }
        // Returns false for every item, including the ones acted on.
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // In the inbox the title is the sender; in the sent box it is the recipient list of the
        // first selected position.
        if (isInbox) {
            mode.setTitle(message.getMsgFrom());
        } else {
            mode.setTitle(getRecipientNames());
        }
        addMenuItems(menu, true);
        // Replacing the item-click listener and clearing long-click makes taps toggle selection
        // for as long as the mode is open.
        listView.setOnItemClickListener(PmActionCallback.this);
        listView.setOnItemLongClickListener(null);

        if (listener != null) {
            listener.onSelectionModeChanged(true);
        }

        return true;
    }

    public final void setListener(PmSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // The lists are cleared before refresh, so the refreshed list shows no selection.
        selectedMessages.clear();
        selectedPositions.clear();
        unreadPositions.clear();
        // actionMode is cleared and InboxFragment.initialized reset only when a callback exists.
        if (callback != null) {
            actionMode = null;
            callback.refresh();
            InboxFragment.initialized = false;
        }
        // Called without a null check, so setListener must have been given a listener before the
        // mode ends.
        listener.onSelectionModeChanged(false);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // Uses callback without the null check applied further down.
        PrivateMessage clickMessage = callback.getMessage(position);
        // contains and remove match through PrivateMessage equality, and the position string is
        // toggled alongside.
        if (selectedMessages.contains(clickMessage)) {
            selectedMessages.remove(clickMessage);
            selectedPositions.remove("" + position);
        } else {
            selectedMessages.add(clickMessage);
            selectedPositions.add("" + position);
        }
        String title;
        // The unread list toggles on its own: a listed position is dropped; otherwise it is added
        // only when the message state is not 1 and the forum allows marking unread.
        if (unreadPositions.contains("" + position)) {
            unreadPositions.remove("" + position);
        } else if (clickMessage.getMsgState() != 1 && forumStatus.isMarkPmUnread()) {
            unreadPositions.add("" + position);
        }

        if (callback != null) {
            // Deselecting the last message finishes the mode, which clears the lists through
            // onDestroyActionMode.
            if (selectedMessages.size() == 0) {
                if (actionMode != null) {
                    actionMode.finish();
                }
            } else if (selectedMessages.size() == 1) {
                // One selection gets the same title as onCreateActionMode; more than one gets
                // multi_quote_string formatted with the count, e.g. 3.
                if (this.isInbox) {
                    title = callback.getMessage(Integer.parseInt(selectedPositions.get(0))).getMsgFrom();
                    actionMode.setTitle(title);
                } else {
                    actionMode.setTitle(getRecipientNames());
                }
            } else {
                actionMode.setTitle(String.format(activity.getString(
                        R.string.multi_quote_string), selectedMessages.size()));
            }

            if (actionMode != null) {
                // With one selection the single-message items are removed and then added again
                // with isFirst false, so each appears once. With several selected they are only
                // removed.
                if (selectedMessages.size() == 1) {
                    hideUnneededItems();
                    addMenuItems(actionMode.getMenu(), false);
                } else {
                    hideUnneededItems();
                }

                if (isInbox) {
                    // Mark unread is removed when no position qualifies. Otherwise it is removed
                    // and added again, so exactly one copy exists whatever the earlier taps did.
                    if (unreadPositions.size() == 0) {
                        actionMode.getMenu().removeItem(2030);
                    } else if (forumStatus.isMarkPmUnread()) {
                        actionMode.getMenu().removeItem(2030);
                        MenuItem unread = actionMode.getMenu().add(0, 2030, 1, activity.getString(
                                R.string.forumnavigateactivity_dlg_item_mark_unread));

                        unread.setIcon(R.drawable.bubble_mark_unread_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }

            // Called after every tap so the list can redraw the selection state of its rows.
            callback.notifyChanged();
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is built in onCreateActionMode and changed by taps, so nothing is changed here.
        return false;
    }
}
