/*
 * Tracks downloads handed to the system DownloadManager and reports their progress. enqueueRequest
 * stores each new download id against the file name derived from its URL and against the caller's
 * callback. The polling task started by init then queries every tracked id every 500 ms, sends a
 * DownloadStatus to listeners added with attachListener, and drops the id once the download
 * succeeds or fails. Each file is written with a .tmp suffix and renamed on success, so existFile,
 * deleteFile and getUri only see finished files. init must run first, since the poller, existFile
 * and deleteFile use the Context it stores.
 */
package com.ralletro.flowapp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.LongSparseArray;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadUtils {
    private static final String TAG = DownloadUtils.class.getName();
    private static DownloadUtils mInstance;
    /**
     * Maps a download id to its final file name: the URL hash plus the extension, without .tmp. An
     * id stays here until the poller sees it succeed or fail.
     */
    LongSparseArray<String> taskList = new LongSparseArray<>();
    /**
     * Maps a download id to the callback given at enqueue time; DownloadReceiver reads it when the
     * system reports completion.
     */
    LongSparseArray<DownloadCallback> callbackList = new LongSparseArray<>();
    /**
     * Maps a download id to the listeners that get a DownloadStatus on each poll; an entry is
     * cleared together with taskList on success or failure.
     */
    LongSparseArray<List<DownloadListener>> taskListeners = new LongSparseArray<>();
    /**
     * Set only by init and used by the poller and the file checks. It is held by a static
     * singleton, so it should be a long-lived context.
     */
    Context context;
    ScheduledExecutorService scheduledExecutorService;
    Future<?> future;

    /**
     * Only the first call has any effect; later calls keep the original context and poller.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadUtils();
            mInstance.context = context;
            mInstance.scheduledExecutorService = Executors.newScheduledThreadPool(10);
            // Polls every tracked download every 500 ms on a pool thread; the maps are changed from
            // the caller's thread too, so both sides hold the instance's lock.
            mInstance.future = mInstance.scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    synchronized (mInstance) {
                        for (int i = 0; i < mInstance.taskList.size(); i++) {
                            mInstance.checkStatus(mInstance.taskList.keyAt(i));
                        }
                    }
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the shared instance. init must have run first, because an instance created here
     * leaves the context and the poller unset.
     */
    public static DownloadUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadUtils();
        }
        return mInstance;
    }

    /**
     * Starts a download for the callback's URL. If storage is not mounted, a toast is shown and
     * nothing is started. If the URL is already tracked, the call is also skipped. The method runs
     * under the instance lock, as the poller does, so the maps are never changed during a scan.
     */
    public synchronized void enqueueRequest(Context context, DownloadCallback callback) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.download_no_sd_card));
            return;
        }
        String fileUrl = callback.getFileUrl();
        String name;
        // A URL that is still tracked is skipped. A finished copy from an earlier download is
        // deleted so that the new download replaces it.
        if (existTask(fileUrl)) {
            Log.d(TAG, " exist task");
            return;
        } else if (existFile(fileUrl)) {
            deleteFile(fileUrl);
        }
        name = getFileName(fileUrl);
        DownloadManager.Request request;
        long downloadId;
        request = new DownloadManager.Request(Uri.parse(fileUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The .tmp suffix keeps the partial file from matching existFile and getUri until
        // checkStatus renames it on success.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name + ".tmp");
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // Registering the id here is what makes the poller start reporting on it.
        taskList.put(downloadId, name);
        callbackList.put(downloadId, callback);

    }

    /**
     * Scans the tracked names one by one. The result is true while a download for this URL has not
     * yet been seen to succeed or fail.
     */
    public synchronized boolean existTask(String fileUrl) {
        String name = getFileName(fileUrl);
        boolean isExist = false;
        for (int i = 0; i < taskList.size(); i ++) {
            String value = taskList.valueAt(i);
            if (name.equals(value)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Returns 0 when no tracked download matches, so check existTask first, as attachListener
     * does.
     */
    public synchronized long getDownloadId(String fileUrl) {
        String name = getFileName(fileUrl);
        long downloadId = 0;
        for (int i = 0; i < taskList.size(); i ++) {
            String value = taskList.valueAt(i);
            if (name.equals(value)) {
                downloadId = taskList.keyAt(i);
                break;
            }
        }
        return downloadId;
    }

    public synchronized DownloadCallback getDownloadCallback(long downloadId) {
        return callbackList.get(downloadId);
    }

    /**
     * Does nothing if the URL has no tracked download, so call it after enqueueRequest. A listener
     * added twice is called twice per poll.
     */
    public synchronized void attachListener(String fileUrl, DownloadListener listener) {
        if (existTask(fileUrl)) {
            long downloadId = getDownloadId(fileUrl);
            List<DownloadListener> list = taskListeners.get(downloadId);
            // This covers both a missing list and an empty one, and the list is put back in either
            // case so that a new list gets stored.
            if (ListUtils.isEmpty(list)) {
                list = new ArrayList<>();
            }
            list.add(listener);
            taskListeners.put(downloadId, list);
        }
    }

    /**
     * Stops sending progress to the listener, whichever download it was attached to.
     */
    public synchronized void detachListener(DownloadListener listener) {
        for (int i = 0; i < taskListeners.size(); i++) {
            taskListeners.valueAt(i).remove(listener);
        }
    }

    /**
     * Runs on a pool thread with the instance lock held. Listeners are therefore called off the
     * main thread, and a slow listener stalls all polling and every synchronized call.
     */
    private void checkStatus(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // An id the system no longer knows gives an empty cursor, and its entries are left
        // unchanged.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Total size is -1 while still unknown.
            long currentBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            List<DownloadListener> list = taskListeners.get(downloadId);
            if (ListUtils.notEmpty(list)) {
                for (DownloadListener listener : list) {
                    Log.d(TAG, "currentBytes=" + currentBytes + ",totalBytes=" + totalBytes);
                    // A new DownloadStatus is sent on every poll, whatever the state, including
                    // the final successful or failed one.
                    listener.fetchProgress(new DownloadStatus(status, currentBytes, totalBytes));
                }
            }

            // Paused, pending and running need nothing beyond the progress already sent; only the
            // two final states stop tracking.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    taskList.remove(downloadId);
                    taskListeners.remove(downloadId);
                    //获取下载文件的路径，去掉 .tmp 后缀
                    int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileUri = c.getString(fileUriIdx);
                    if (fileUri != null) {
                        // Example: a local path ending in /Download/abc.mp3.tmp gives the last
                        // segment abc.mp3.tmp and the new name abc.mp3, and the file is renamed to
                        // that name.
                        String temp = Uri.parse(fileUri).getPath();
                        String[] path = temp.split("/");
                        String name = path[path.length - 1];
                        name = name.replace(".tmp", "");
                        FileUtils.rename(Uri.parse(fileUri).getPath(), name);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    taskList.remove(downloadId);
                    taskListeners.remove(downloadId);
                    break;
            }
        }
        c.close();
    }

    /**
     * The stored name is the MD5 hex of the whole URL plus the extension FileUtils finds in it. A
     * URL ending in song.mp3 gives the hash followed by .mp3, and the same URL always maps to the
     * same name.
     */
    private String getFileName(String fileUrl) {
        String name = EncryptUtils.encryptMD5ToString(fileUrl);
        String ext= FileUtils.getFileExtension(fileUrl);
        name += "." + ext;
        return name;
    }

    /**
     * Looks only for the finished name in the app's external Downloads folder, so a .tmp file that
     * is still downloading does not count.
     */
    public boolean existFile(String fileUrl) {
        String name = getFileName(fileUrl);
        File rootDir = getDownloadRootDir(context);
        if (rootDir.exists()) {
            String dirType = rootDir.getAbsolutePath();
            boolean isExist = FileUtils.isFileExists(dirType + "/" + name);
            if (isExist) {
                return true;
            }
        }
        return false;
    }

    public void deleteFile(String fileUrl) {
        String name = getFileName(fileUrl);
        File rootDir = getDownloadRootDir(context);
        if (rootDir.exists()) {
            String dirType = rootDir.getAbsolutePath();
            FileUtils.deleteFile(dirType + "/" + name);
        }
    }

    /**
     * From Android N on, this returns a FileProvider content URI, which needs a provider with the
     * authority package name plus .fileprovider declared in the manifest. Older versions get a
     * file URI. Returns null when the folder or the file is absent.
     */
    public Uri getUri(Context context, String fileUrl) {
        String name = getFileName(fileUrl);
        File rootDir = getDownloadRootDir(context);
        if (rootDir.exists()) {
            String dirType = rootDir.getAbsolutePath();
            File apkFile = new File(dirType + "/" + name);
            if (apkFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                } else {
                    uri = Uri.fromFile(apkFile);
                }
                return uri;
            }
        }
        return null;
    }

    /**
     * This is the app-specific external Downloads folder, the same one that enqueueRequest writes
     * into.
     */
    public File getDownloadRootDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
