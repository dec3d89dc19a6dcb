// Replacement for com.liulishuo.filedownloader: the served 1.7.7 has no ConnectTask.DontUseETag and
// its download service does not start under Robolectric. This one downloads in this process: each
// task on a worker thread over a connection from the registered creator, callbacks on the main
// thread.
package com.liulishuo.filedownloader;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    private static final FileDownloader impl = new FileDownloader();
    FileDownloadUrlConnection.Creator creator = new FileDownloadUrlConnection.Creator(null);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "file-downloader");
        t.setDaemon(true);
        return t;
    });
    private final Set<BaseDownloadTask> running = ConcurrentHashMap.newKeySet();

    public static FileDownloader getImpl() {
        return impl;
    }

    /**
     * The application is ignored because downloads run in this process; the library keeps its
     * context for the download service it starts.
     */
    public static InitCustomMaker setupOnApplicationOnCreate(Application application) {
        return new InitCustomMaker();
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    public void pauseAll() {
        for (BaseDownloadTask task : running) {
            task.paused = true;
        }
    }

    void start(BaseDownloadTask task, FileDownloadListener listener, int progressInterval, boolean forceReDownload) {
        task.paused = false;
        running.add(task);
        workers.execute(() -> {
            try {
                task.download(listener, progressInterval, forceReDownload);
            } finally {
                running.remove(task);
            }
        });
    }

    void post(Runnable callback) {
        main.post(callback);
    }

    public static class InitCustomMaker {
        private FileDownloadUrlConnection.Creator creator;

        public InitCustomMaker connectionCreator(FileDownloadUrlConnection.Creator creator) {
            this.creator = creator;
            return this;
        }

        public void commit() {
            if (creator != null) {
                impl.creator = creator;
            }
        }
    }
}
