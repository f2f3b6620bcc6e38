package com.ralletro.flowapp.download;

/**
 * Progress of a running download; called on DownloadUtils' polling thread, not the main thread.
 */
public interface DownloadListener {

    /**
     * This runs on the polling thread, so post to the main thread before touching views.
     */
    void fetchProgress(DownloadStatus downloadStatus);
}
