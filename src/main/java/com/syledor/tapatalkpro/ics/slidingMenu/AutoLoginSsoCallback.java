/*
 * Handles the outcome of the automatic single sign-on started for the sliding menu activity. Both
 * outcomes clear the activity's logging-in flag. Success stores the returned forum status, closes
 * any open login dialog and enters the forum. Failure logs the error, marks the login as expired,
 * and then either reports the failure or enters the forum anyway.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.util.Log;

import com.syledor.tapatalkpro.action.SsoCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.LogUtil;

final class AutoLoginSsoCallback implements SsoCallback {

	AutoLoginSsoCallback(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSsoSuccess(ForumStatus forumStatus) {
		activity.forumStatus = forumStatus;
		LogUtil.log("track_account", "Sliding.sso success");
		activity.loginHelper.setLoggingIn(false);
		if (activity.loginDialog != null && activity.loginDialog.isShowing()) {
			activity.loginDialog.dismiss();
		}
		activity.enterForum();
	}

	@Override
	public final void onSsoFailure(String errMsg, String status, boolean isTimeOut) {
		LogUtil.log("track_account", "Sliding.sso failure : " + status + " -> "
				+ errMsg);
		Log.d("track_account", "Sliding.sso failure : " + status + " -> "
				+ errMsg);
		StringUtil.saveLog("Sliding.sso failure -> errMsg = " + errMsg
				+ " , status = " + status + " , isTimeOut = " + isTimeOut,
				activity.forumStatus);
		activity.loginHelper.setLoggingIn(false);
		activity.dismissProgress();
		activity.forumStatus.loginExpire = true;
		// A refusal is reported only when there was no timeout and some error text or status came
		// back. For example, isTimeOut false with errMsg and status both empty goes to the else
		// branch and enters the forum.
		if (!isTimeOut && (!StringUtil.isEmpty(errMsg) || !StringUtil.isEmpty(status))) {
			activity.onSsoFailed();
		} else {
			// The saved login got no answer: the forum opens for a guest.
			activity.enterForum();
		}
	}

	final SlidingMenuActivity activity;
}
