package com.vivo.unionsdk.m.b;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * Loads an ISdkClient either from a downloaded version or from the bundled ClientPolicyImpl, and
 * reports it once through a callback with a result code.
 */
class a {
    private ISdkClient degradeClient;
    /**
     * Builds the bundled client and also replaces the degrade client with the one from the bundled
     * policy.
     */
    private ISdkClient createLocalClient(Context context, int mode) {
        IClientPolicy iClientPolicy = new ClientPolicyImpl();
        this.degradeClient = iClientPolicy.createDegradeClient(context);
        return iClientPolicy.createClient(context,"4.8.1.0", com.vivo.unionsdk.m.b.c.OooO0o0().OooO0O0(context), mode);
    }

    private c callback;

    public interface c {
        void OooO00o(ISdkClient iSdkClient, int resultCode);
    }

    // Loads the client policy from the downloaded version through its own class loader
    private ISdkClient loadClient(Context context, com.vivo.unionsdk.m.d.a versionInfo, int mode) throws Exception {
        if (!com.vivo.unionsdk.m.b.f.b.OooO00o(context, versionInfo)) return null;
        ClassLoader classLoader = com.vivo.unionsdk.m.b.f.b.OooO0O0(context, versionInfo);
        // The class is loaded with initialization deferred, so its static code runs only at
        // newInstance.
        Class<?> clazz = Class.forName("com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl", false, classLoader);
        IClientPolicy iClientPolicy = (IClientPolicy) clazz.newInstance();
        this.degradeClient = iClientPolicy.createDegradeClient(context);
        return iClientPolicy.createClient(context,"4.8.1.0", com.vivo.unionsdk.m.b.c.OooO0o0().OooO0O0(context), mode);
    }

    /**
     * Whichever of the timeout task and the worker finishes first delivers the callback; the other
     * waits on this loader's lock until then, sees the callback cleared and does nothing.
     */
    void OooO00o(Context context, c callback, int mode) {
        this.callback = callback;
        // Falls back to the local client with result 3 if loading has not finished within 5 seconds
        SafetyTask safetyTask = new SafetyTask() {
            @Override
            public void doTask() {
                synchronized (a.this) {
                    if (a.this.callback != null) {
                        a.this.callback.OooO00o(a.this.createLocalClient(context, mode), 3);
                        a.this.callback = null;
                    }
                }
            }
        };
        // After 5000 ms the timeout builds a bundled client on the UI thread and reports result 3.
        ThreadUtils.runOnUiThread(5000L, safetyTask);
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                a.this.load(context, mode);
                // Removing the timeout only after loading means a slow load may already have
                // reported 3, and the worker result is then dropped.
                ThreadUtils.removeFromUiThread(safetyTask);
            }
        });
    }
    public ISdkClient OooO00o() {
        return this.degradeClient;
    }
    private void load(Context context, int mode) {
        // Dynamic loading runs only for a third-party app, with the "useSdkLoad" setting at its
        // default "1", on an SDK level of at least "loadMinVer" (default 23).
        boolean useSdkLoad = TextUtils.equals(
                com.vivo.unionsdk.l.a.OooO0O0().OooO00o("useSdkLoad", "1"), "1");
        int loadMinVer = Helpers.stringToInt(com.vivo.unionsdk.l.a.OooO0O0().OooO00o("loadMinVer",
                String.valueOf(Build.VERSION_CODES.M)), Build.VERSION_CODES.M);
        boolean thirdApp = Helpers.isThirdApp();
        // 0: new version loaded, 1: no new version used, 2: new version failed to load
        int resultCode = 1;
        ISdkClient iSdkClient = null;
        if (thirdApp && useSdkLoad && Build.VERSION.SDK_INT >= loadMinVer) {
            if (!Helpers.isVivoMobile()) {
                com.vivo.unionsdk.m.d.c.a.OooO00o(context);
            }
            com.vivo.unionsdk.m.d.a versionInfo = com.vivo.unionsdk.m.d.b.OooO00o(context).OooO00o();
            if (versionInfo != null) {
                LOG.d("ClientLoader", "find new version, use version " + versionInfo.OooO00o);
                iSdkClient = this.tryLoadClient(context, versionInfo, mode);
                // A null result here means the version check or the loading failed.
                if (iSdkClient == null) {
                    resultCode = 2;
                } else {
                    resultCode = 0;
                }
                com.vivo.unionsdk.dynamic.stability.b.OooO00o(context, resultCode, versionInfo.OooO00o, 1);
            }
        }
        // Also covers the ineligible case, where resultCode stays 1.
        if (iSdkClient == null) {
            LOG.d("ClientLoader", "no new version, use local version");
            iSdkClient = this.createLocalClient(context, mode);
        }
        synchronized (this) {
            c callback = this.callback;
            if (callback != null) {
                callback.OooO00o(iSdkClient, resultCode);
                this.callback = null;
            }
        }
    }

    /**
     * Any Throwable, including class-loading errors, is reported and gives null, as a failed
     * version check does, so the caller reports 2 and uses the bundled client.
     */
    private ISdkClient tryLoadClient(Context context, com.vivo.unionsdk.m.d.a versionInfo, int mode) {
        try {
            return this.loadClient(context, versionInfo, mode);
        } catch (Throwable throwable) {
            com.vivo.unionsdk.dynamic.stability.a.OooO0O0().OooO00o(throwable, false);
            return null;
        }
    }
}
