/*
 * Enqueues a file download with the system DownloadManager, then watches the downloads content
 * provider until that download ends. startDownload stores the title and callback, builds and
 * enqueues the request, and registers a DownloadObserver; each provider change then calls
 * checkDownloadStatus with the stored id. On success the observer is unregistered and the callback
 * fires. On failure the observer is unregistered, a download-failed notification keyed by the
 * title's hash is posted, and the download is removed. checkDownloadStatus relies on startDownload
 * having run first, because the observer, notification manager and title are set there.
 */
package com.syledor.tapatalkpro.util;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.ThemeSettings;

import java.io.File;

public final class DownloadHelper {
	private String downloadTitle;
	private String downloadSubject;

        private Context context;
        private DownloadCallback listener;     
        private DownloadObserver observer;
        private DownloadManager downloadManager;
        /**
         * Package-private so DownloadObserver can read it; it stays 0 until enqueue returns a real
         * id.
         */
        long downloadId;

        private NotificationCompat.Builder notificationBuilder = null;
        private NotificationManager notificationManager = null;
        public static final Uri DOWNLOADS_URI = Uri
                .parse("content://downloads/my_downloads");

        public DownloadHelper(Context context) {
                this(context, null);
        }

        /**
         * The listener argument is not stored; the callback is set only by startDownload.
         */
        private DownloadHelper(Context context, DownloadCallback listener) {
                downloadId = 0;
                this.listener = null;
                this.context = context;
                downloadManager = (DownloadManager) this.context
                                .getSystemService(Context.DOWNLOAD_SERVICE);
        }

	/**
	 * Queries the single download with this id, and a null or empty cursor does nothing beyond
	 * closing. Statuses other than successful and failed, such as running or pending, leave the
	 * observer registered for the next change.
	 */
	public final void checkDownloadStatus(long id) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(new long[] { id });
		Cursor downloadCursor = downloadManager.query(query);

		if (downloadCursor != null && downloadCursor.moveToFirst()) {
			int columnIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = downloadCursor.getInt(columnIndex);
			@SuppressWarnings("unused")
			int columnReason = downloadCursor.getColumnIndex(DownloadManager.COLUMN_REASON);
			@SuppressWarnings("unused")
			int reason = downloadCursor.getInt(columnReason);
			switch (status) {

			case DownloadManager.STATUS_SUCCESSFUL:       
				context.getContentResolver().unregisterContentObserver(observer);
				if(null != listener) {
					listener.onDownloadComplete();
				}
				break;

			case DownloadManager.STATUS_FAILED:
				context.getContentResolver().unregisterContentObserver(observer);
	           	// The notification id is the title's hashCode, so any notification already posted
	           	// under that id is cancelled and then replaced by the failure notice.
	           	notificationManager.cancel(downloadTitle.hashCode());

	           	Notification notification = new Notification(NotificationTool.getNotificationIcon(context), context.getString(R.string.download_failed), System.currentTimeMillis());
	        	notification.tickerText = context.getString(R.string.download_failed);
	        	notification.flags = Notification.FLAG_AUTO_CANCEL;
	        	notificationManager.notify(downloadTitle.hashCode(), notification);

                // This removes the stored downloadId rather than the id parameter; the observer
                // always passes the stored id, so the two match.
                downloadManager.remove(downloadId);
                if(null != listener) {
                	
                }
				break;

			default:
				break;
			}
		}
		if (downloadCursor != null) {
			downloadCursor.close();
		}
	}

	public final void startDownload(String downloadUrl, String downloadTitle,
			String downloadSubject, ForumStatus status, DownloadCallback callback) {

		listener = callback;
		this.downloadTitle = downloadTitle;
		this.downloadSubject = downloadSubject;
		
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		        
		DownloadManager.Request request = null;
		// Uri parsing or Request construction can throw, for example on a scheme other than http
		// or https. The exception is only logged, request stays null, and nothing is enqueued or
		// observed.
		try {
			Uri uri = Uri.parse(downloadUrl);
			request = new DownloadManager.Request(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(request != null) {
			request.setTitle(downloadTitle);
			if (status != null) {
				// The forum cookie is sent only when both URLs have the same domain, compared
				// case-insensitively. The referer is added whenever status is non-null.
				if (StringUtil.getDomain(status.getUrl()).equalsIgnoreCase(StringUtil.getDomain(downloadUrl))) {
					request.addRequestHeader("Cookie", status.getCookie());
				}
				request.addRequestHeader("Referer",
						StringUtil.getRefererUrl(status.getUrl()));
			}
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDescription(context.getString(R.string.download));     
			File destFolder = new File(ThemeSettings.getDownloadPath(context));
			if (!destFolder.exists()) {
				// mkdir creates only the last path segment, and its result is ignored.
				destFolder.mkdir();
			}
			// The file goes under the external public directory named by the "prefernece.download"
			// preference (default the standard Downloads directory), and the title is used as the file name.
			request.setDestinationInExternalPublicDir(PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							"prefernece.download", Environment.DIRECTORY_DOWNLOADS), downloadTitle);
			downloadId = downloadManager.enqueue(request);
			// Created only after enqueue, so the first status check already sees the new
			// downloadId.
			observer = new DownloadObserver(this, null);
			// notifyForDescendants is true, so a change to any row under my_downloads triggers a
			// status check of this download.
			context.getContentResolver().registerContentObserver(DOWNLOADS_URI,
					true, observer);
		}
	}

}
