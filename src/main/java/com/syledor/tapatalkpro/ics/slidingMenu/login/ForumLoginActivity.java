/*
 * Hosts the forum's login steps in the content container. onCreate adds the first step once,
 * showFragment stacks each later step on the back stack, and the ForumActivityCallback hooks drive
 * one shared progress dialog while a login runs.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.base.BaseActivity;

/**
 * The forum's login screen (extras forumStatus, account_info): ForumLoginFragment, or RegisterFragment
 * when should_register. Further steps (register, password reset) come on top with showFragment; Back
 * and Up return to the step before.
 */
public class ForumLoginActivity extends BaseActivity implements ForumActivityCallback {
    ForumStatus forumStatus;
    PrefetchAccountInfo accountInfo;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read again on every creation, including after a recreation, so the
        // activity's fields are always set even when no fragment is added below.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        accountInfo = (PrefetchAccountInfo) getIntent().getSerializableExtra("account_info");
        // Only on a first creation: after a recreation the fragment manager restores the fragment
        // that was shown, and adding another here would stack a second copy over it.
        if (savedInstanceState == null) {
            // The account info extra may be absent, so the register step then gets null custom
            // fields instead of reading them from a missing object.
            Fragment fragment = getIntent().getBooleanExtra("should_register", false)
                    ? RegisterFragment.newInstance(accountInfo != null ? accountInfo.customFields : null, forumStatus)
                    : ForumLoginFragment.newInstance(forumStatus, accountInfo, true);
            // Every step, this one and those from showFragment, is marked to take part in the
            // options menu.
            fragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** Shows the fragment over the current one, which comes back on Back. */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The current step is hidden, not replaced, so it keeps its views and state; popping the
        // back stack reverses this transaction and shows it again as it was.
        Fragment current = manager.findFragmentById(android.R.id.content);
        if (current != null) {
            transaction.hide(current);
        }
        fragment.setHasOptionsMenu(true);
        // The first step is never on the back stack, so Back on it finishes the activity, while
        // Back on a later step returns to the one before.
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up does what Back does: it pops one step, or leaves the screen from the first step.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {
        // The dialog is created once and reused, so repeated calls show the same dialog instead of
        // stacking new ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
        }
        // A finishing activity's window may be going away, and showing a dialog on it can throw,
        // so the dialog is only shown while the activity is still active.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing when showProgress never ran or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoginStart() {
        showProgress();
    }

    @Override
    public void onLoginEnd() {
        hideProgress();
    }
}
