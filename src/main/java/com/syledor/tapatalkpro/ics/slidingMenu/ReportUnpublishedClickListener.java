/*
 * Handles a dialog button by letting the user send a feedback e-mail about an unpublished forum
 * through an installed e-mail app.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class ReportUnpublishedClickListener implements DialogInterface.OnClickListener {

	ReportUnpublishedClickListener(SlidingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity context = this.activity;
		// The forum is read from the activity at click time, so unpublishedForum must be set
		// before the button is pressed. Its URL goes into the message body.
		TapatalkForum forum = this.activity.unpublishedForum;
		// Let the user report the unpublished forum by e-mail
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@forumapp.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, "ForumApp Feedback(Unpublish Forum)");
		intent.putExtra(Intent.EXTRA_TEXT,
				"forumURL " + forum.getUrl() + " has been unpublished from ForumApp.");
		// A chooser lets the user pick the mail client, with its title taken from a string
		// resource.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_email_client)));
	}

	final SlidingMenuActivity activity;
}
