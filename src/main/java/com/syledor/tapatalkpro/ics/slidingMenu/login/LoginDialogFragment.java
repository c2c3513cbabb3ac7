/*
 * A dialog that offers to log in to the host activity's forum. Whether it appears at all is
 * decided in onCreate, and its positive button passes the forum status on to ForumLoginManager.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Offers the login over a screen opened for reading (ThreadActivity with force_view_thread): the login
 * of the host's forum (its forumStatus extra) through ForumLoginManager, or Not now. There is nothing
 * to offer when that forum is logged in already.
 */
public final class LoginDialogFragment extends DialogFragment {

    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    /**
     * Reads the host's intent on each call, so it needs the fragment attached to its activity.
     */
    private ForumStatus getForumStatus() {
        return (ForumStatus) getActivity().getIntent().getSerializableExtra("forumStatus");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When showsDialog is false the support DialogFragment builds no dialog, so onCreateDialog
        // is reached only with a forum status present and not logged in.
        setShowsDialog(getForumStatus() != null && !getForumStatus().isLogin());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ForumStatus forumStatus = getForumStatus();
        // forumStatus is non-null here because showsDialog required it; the Not now button has no
        // listener and only closes the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(forumStatus.tapatalkForum.getName())
                .setMessage(R.string.byo_forum_login_header_text)
                .setPositiveButton(R.string.onboarding_login,
                        (dialog, which) -> ForumLoginManager.getInstance(getActivity()).startLogin(forumStatus))
                .setNegativeButton(R.string.not_now, null).create();
    }
}
