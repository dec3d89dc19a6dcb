// Stand-in for the vivo SDK's threads (not rebuilt here): the main looper and one worker thread.
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler ui = new Handler(Looper.getMainLooper());
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "union-worker");
        t.setDaemon(true);
        return t;
    });

    public static void runOnUiThread(Runnable task) {
        ui.post(task);
    }

    public static void runOnUiThread(long delayMillis, Runnable task) {
        ui.postDelayed(task, delayMillis);
    }

    public static void removeFromUiThread(Runnable task) {
        ui.removeCallbacks(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        worker.execute(task);
    }
}
