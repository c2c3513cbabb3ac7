/*
 * Base for editors that send a message: it adds an always-visible send item to the action bar and
 * passes its selection to the subclass's send.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.base.FinishOnUpActivity;

/**
 * A message editor (private message, conversation): its action bar holds the send item.
 */
public abstract class MessageComposeActivity extends FinishOnUpActivity {

    /** Sends what the editor holds. */
    protected abstract void send();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 marks the send item; onOptionsItemSelected checks for that id.
        menu.add(0, 1, 0, R.string.pm_send).setIcon(R.drawable.bubble_forward_dark)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
