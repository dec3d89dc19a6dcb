// Replacement for FileDownloader's queue set (the served 1.7.7 is not usable here; see
// FileDownloader): starts its tasks together, with the settings given here.
package com.liulishuo.filedownloader;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadQueueSet {
    private final FileDownloadListener listener;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    private int progressInterval;
    private Integer autoRetryTimes;
    private boolean forceReDownload;

    public FileDownloadQueueSet(FileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Progress is limited here only by this interval, which stays 0 when unset; the library's
     * queue set can also cap the number of progress callbacks.
     */
    public FileDownloadQueueSet setCallbackProgressMinInterval(int millis) {
        progressInterval = millis;
        return this;
    }

    public FileDownloadQueueSet setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public FileDownloadQueueSet setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    public FileDownloadQueueSet downloadTogether(List<BaseDownloadTask> tasks) {
        this.tasks.addAll(tasks);
        return this;
    }

    public void start() {
        for (BaseDownloadTask task : tasks) {
            if (autoRetryTimes != null) {
                task.setAutoRetryTimes(autoRetryTimes);
            }
            FileDownloader.getImpl().start(task, listener, progressInterval, forceReDownload);
        }
    }
}
