package com.ralletro.flowapp.download;

/**
 * One poll of a download: its DownloadManager status (e.g. 8 successful, 16 failed) and bytes.
 */
public class DownloadStatus {

    public final int status;
    private final long currentBytes;
    private final long totalBytes;

    public DownloadStatus(int status, long currentBytes, long totalBytes) {
        this.status = status;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Percent done, e.g. 42; 0 while the total size is still unknown (-1 or 0).
     */
    public int getProgress() {
        // The multiplication is done in long before dividing, so large sizes neither overflow nor
        // lose the fraction. For example, 250 of 1000 bytes gives 250 * 100 / 1000 = 25.
        return totalBytes > 0 ? (int) (currentBytes * 100L / totalBytes) : 0;
    }
}
