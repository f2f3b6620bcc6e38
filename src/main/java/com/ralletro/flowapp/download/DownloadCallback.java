package com.ralletro.flowapp.download;

/**
 * One download request: the file URL, any data the caller wants back, and the hook DownloadReceiver
 * calls when the DownloadManager reports the download complete.
 */
public class DownloadCallback {

    private final String mFileUrl;
    private final Object mData;

    /**
     * data is handed back unchanged by getData.
     */
    public DownloadCallback(String fileUrl, Object data) {
        mFileUrl = fileUrl;
        mData = data;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public Object getData() {
        return mData;
    }

    /**
     * This does nothing here; subclasses override it to act once the file is done.
     */
    public void onComplete() {
    }
}
