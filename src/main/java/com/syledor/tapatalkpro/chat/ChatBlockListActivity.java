/*
 * Shows the current user's blocked chat users and lets a long press unblock one. onCreate reads
 * the blocked ids from ChatManager and fills blockedUsers with what DaoCore.a returns for each id.
 * For users with no name it asks ChatManager to fetch them by id before refreshing the list, and a
 * loading footer stays until then. UnblockUserListener shares the same list and adapter, and it
 * removes a user only in the unblock success callback.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChatBlockListActivity extends BaseActivity
{

	BlockedUserAdapter adapter;
	ListView participantsList = null;
	/**
	 * One list backs the adapter, the fetch callback and the long-press listener. Every change to
	 * it is followed by setUsers and notifyDataSetChanged.
	 */
	ArrayList<BUser> blockedUsers = new ArrayList<BUser>();
	TapaTalkLoading loadingView;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so that the inflated
		// layout picks it up.
		ThemeUtils.applyActivityTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blockusers_layout);
		participantsList = (ListView) findViewById(R.id.participates_list);
		participantsList.setDivider(null);
		participantsList.setSelector(R.color.transparent);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setToolbar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.blocked_list_users);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		loadingView = new TapaTalkLoading(ChatBlockListActivity.this);
		// The footer sits after all user rows, so its position is at least blockedUsers.size(),
		// which is what the long-press listener checks.
		participantsList.addFooterView(loadingView);

		participantsList.setOnItemLongClickListener(new UnblockUserListener(this));

		List<String> userIds = ChatManager.getInstance().getBlockedUserIds();

		// Because this is a set, an id listed twice is fetched only once.
		HashSet<String> missingBUserIds = new HashSet<String>();
		adapter = new BlockedUserAdapter(this, ChatBlockListActivity.this, blockedUsers);
		participantsList.setAdapter(adapter);
		for (String entityId : userIds)
		{
			BUser buser = DaoCore.a(BUser.class, entityId);
			// A user whose name StringUtil.isBlank reports as blank is still added here, and it is
			// taken out again below before the fetch.
			if (StringUtil.isBlank(buser.getName())) missingBUserIds.add(buser.getEntityID());
			blockedUsers.add(buser);
		}
		if (missingBUserIds.size() > 0)
		{
			// Only the incomplete users are replaced by the fetched ones.
			for (String missingId : missingBUserIds)
				blockedUsers.remove(DaoCore.a(BUser.class, missingId));
			StringBuilder builder = new StringBuilder();
			for (String id : missingBUserIds)
				builder.append(id).append(",");

			// The set is non-empty here, so a trailing comma always exists. For example, ids a and
			// b give "a,b," and then "a,b", in whatever order the set yields them.
			String id = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
			ChatManager.getInstance().fetchUsersById(id, new CompletionListenerWithData<List<BUser>>() {

				@Override
				public void onDone()
				{
				}

				@Override
				public void onDone(List<BUser> pBUsers, String error)
				{
					// A null result leaves the missing users out of the list, but the footer is
					// still removed and the list is refreshed.
					if (pBUsers != null)
						for (BUser user : pBUsers)
							blockedUsers.add(user);

					// Both branches guard this step so the footer is removed only while it is
					// attached.
					if (participantsList.getFooterViewsCount()>0&&loadingView!=null)
						participantsList.removeFooterView(loadingView);
					adapter.setUsers(blockedUsers);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onDoneWithImage(Bitmap image, boolean success)
				{
				}
			});
		} else
		{
			if (participantsList.getFooterViewsCount()>0&&loadingView!=null)
				participantsList.removeFooterView(loadingView);
			adapter.setUsers(blockedUsers);
			adapter.notifyDataSetChanged();
		}

	}


	/**
	 * Home closes the activity, and the event is still passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	static final class UnblockUserListener implements AdapterView.OnItemLongClickListener {
	    final ChatBlockListActivity activity;

	    UnblockUserListener(ChatBlockListActivity chatBlockListActivity) {

	        activity = chatBlockListActivity;
	    }

	    @Override
	    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
	        // The loading footer has no user.
	        if (position >= activity.blockedUsers.size())
	            return false;
	        final BUser user = activity.blockedUsers.get(position);
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {

	            public final void onClick(DialogInterface dialoginterface, int which) {

	                // The list changes only in the no-argument onDone. The onDone(String) callback
	                // does nothing, so in that case the user stays listed.
	                ChatManager.getInstance().removeBlockedUser(user, new CompletionListener() {

	                    public final void onDone() {

	                        activity.blockedUsers.remove(user);
	                        activity.adapter.setUsers(activity.blockedUsers);
	                        activity.adapter.notifyDataSetChanged();
	                    }

	                    public final void onDone(String error) {
	                    }

	                }
	);
	            }

	        }
	);
	        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {

	            public final void onClick(DialogInterface dialoginterface, int which) {
	            }

	        }
	);
	        // The title is the chat_unblock_user string formatted with the user's name.
	        builder.setTitle(activity.getString(R.string.chat_unblock_user, new Object[] {
	            user.getName()
	        }));
	        builder.create().show();
	        // Returning true consumes the long press.
	        return true;
	    }
	}
}
