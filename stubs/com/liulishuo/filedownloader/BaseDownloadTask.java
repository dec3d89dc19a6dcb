// Replacement for FileDownloader's task (the served 1.7.7 is not usable here; see FileDownloader):
// fetches one URL to its path through a connection from the registered creator, retrying a failed
// attempt up to the auto-retry count, and calls the listener back on the main thread.
package com.liulishuo.filedownloader;

import android.os.SystemClock;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class BaseDownloadTask {
    private final String url;
    private String path;
    private Object tag;
    private final Map<Integer, Object> keyedTags = new HashMap<>();
    int autoRetryTimes;
    volatile boolean paused;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseDownloadTask setTag(int key, Object tag) {
        keyedTags.put(key, tag);
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Object getTag(int key) {
        return keyedTags.get(key);
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    /** Tasks made here carry no headers of their own, so there is nothing to remove. */
    public BaseDownloadTask removeAllHeaders(String name) {
        return this;
    }

    /** Runs on a worker thread. */
    void download(FileDownloadListener listener, int progressInterval, boolean forceReDownload) {
        // No check is made for a task that is already running, so warn is never called here; the
        // library calls it in that case.
        FileDownloader downloader = FileDownloader.getImpl();
        File file = new File(path);
        if (!forceReDownload && file.exists()) {
            downloader.post(() -> listener.completed(this));
            return;
        }
        downloader.post(() -> listener.pending(this, 0, 0));
        int[] soFar = new int[1];
        for (int attempt = 0; ; attempt++) {
            soFar[0] = 0;
            try {
                if (fetch(downloader, listener, progressInterval, file, soFar)) {
                    downloader.post(() -> {
                        listener.blockComplete(this);
                        listener.completed(this);
                    });
                } else {
                    int total = soFar[0];
                    downloader.post(() -> listener.paused(this, total, total));
                }
                return;
            } catch (IOException e) {
                if (attempt >= autoRetryTimes) {
                    downloader.post(() -> listener.error(this, e));
                    return;
                }
                int times = attempt + 1;
                int bytes = soFar[0];
                downloader.post(() -> listener.retry(this, e, times, bytes));
            }
        }
    }

    /** False when paused before the end. */
    private boolean fetch(FileDownloader downloader, FileDownloadListener listener, int progressInterval,
                          File file, int[] soFar) throws IOException {
        FileDownloadConnection connection = downloader.creator.create(url);
        try {
            connection.execute();
            int code = connection.getResponseCode();
            // Only 200 is accepted, since no byte range is ever asked for; the library also
            // accepts 206 when it resumes a download.
            if (code != 200) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = (int) connection.getContentLength();
            // No ETag, no resume and zero bytes so far are always reported, because each attempt
            // starts from the first byte; the library passes the server's ETag and the resume
            // state here.
            downloader.post(() -> listener.connected(this, null, false, 0, total));
            File temp = new File(path + ".temp");
            temp.getParentFile().mkdirs();
            long lastProgress = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (paused) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    soFar[0] += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastProgress >= progressInterval) {
                        lastProgress = now;
                        int bytes = soFar[0];
                        downloader.post(() -> listener.progress(this, bytes, total));
                    }
                }
            }
            if (total >= 0 && soFar[0] != total) {
                throw new IOException("got " + soFar[0] + " of " + total + " bytes from " + url);
            }
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("can't move " + temp + " to " + file);
            }
            return true;
        } finally {
            connection.ending();
        }
    }
}
