/*
 * Handles two DownloadManager broadcasts. On completion it calls the callback that DownloadUtils
 * stored for the finished id. On a notification click it removes the clicked downloads from the
 * system.
 */
package com.ralletro.flowapp.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dm = (DownloadManager) context.
                getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // An id with no stored callback is ignored, so nothing is called for downloads
            // DownloadUtils did not enqueue.
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadCallback downloadCallback = DownloadUtils.getInstance().getDownloadCallback(completeDownLoadId);
            if (downloadCallback != null) {
                downloadCallback.onComplete();
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            long[] references = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            // remove cancels each listed download and deletes its file, whether partial or
            // complete.
            dm.remove(references);
        }
    }
}
