/*
 * Receives the result of the type 3 forum load started in onActivityCreated. On success it hides
 * the progress dialog, stores the status and builds the screen; on error it only hides the dialog,
 * so the attached screen stays empty.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.action.ForumInfoCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class ForumLoadHandler implements ForumInfoCallback {
    final PushSettingsFragment fragment;

    ForumLoadHandler(PushSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onForumStatusReady(ForumStatus forumStatus) {
        fragment.hideProgressDialog();
        fragment.forumStatus = forumStatus;
        fragment.buildPreferenceScreen();
    }

    @Override
    public final void onForumStatusError(String errorMessage) {
        fragment.hideProgressDialog();
    }
}
