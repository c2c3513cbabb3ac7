/*
 * Content observer that, on every provider change, asks its DownloadHelper to check its current
 * download's status.
 */
package com.syledor.tapatalkpro.util;

import android.database.ContentObserver;
import android.os.Handler;

public final class DownloadObserver extends ContentObserver{

	final DownloadHelper helper;

    public DownloadObserver(DownloadHelper downloadHelper, Handler handler)
    {
        // The handler argument is not forwarded; super receives null.
        super(null);
        helper = downloadHelper;

    }
    
    @Override
    public void onChange(boolean selfChange)
    {
        helper.checkDownloadStatus(helper.downloadId);
    }
}
