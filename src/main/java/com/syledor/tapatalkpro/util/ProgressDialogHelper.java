/*
 * Lazily builds one indeterminate, cancelable ProgressDialog for an activity with a fixed message,
 * and reuses it across show and dismiss calls.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.ProgressDialog;

public final class ProgressDialogHelper {

    /**
     * Must be a valid string resource, because show() resolves it with getString() when the dialog
     * is first created.
     */
    private int messageResId = 0;
    private ProgressDialog progressDialog;
    private Activity activity;

    public ProgressDialogHelper(Activity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    private boolean hasDialog() {
        return progressDialog != null;
    }

    /**
     * The first call creates and shows the dialog. Later calls only re-show it if it is hidden, so
     * the message is never reloaded.
     */
    public final void show() {
        if (hasDialog()) {
            if (! progressDialog.isShowing())
                progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(messageResId));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    public final void dismiss() {
        // cancel() dismisses the dialog and also notifies any cancel listener. The dialog object
        // is kept, so a later show() reuses it.
        if (hasDialog() && progressDialog.isShowing())
            progressDialog.cancel();
    }
}
