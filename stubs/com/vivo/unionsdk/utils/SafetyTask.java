// Stand-in for the vivo SDK's task base (not rebuilt here): a task that logs what it throws.
package com.vivo.unionsdk.utils;

import android.util.Log;

public abstract class SafetyTask implements Runnable {
    public abstract void doTask();

    @Override
    public void run() {
        try {
            doTask();
        } catch (Throwable t) {
            Log.e("SafetyTask", "task failed", t);
        }
    }
}
