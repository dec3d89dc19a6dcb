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
    private ISdkClient OooO0O0;
    /**
     * Builds the bundled client and also replaces the degrade client with the one from the bundled
     * policy.
     */
    private ISdkClient OooO0O0(Context context, int mode) {
        IClientPolicy iClientPolicy = new ClientPolicyImpl();
        this.OooO0O0 = iClientPolicy.createDegradeClient(context);
        return iClientPolicy.createClient(context,"4.8.1.0", com.vivo.unionsdk.m.b.c.OooO0o0().OooO0O0(context), mode);
    }

    private c OooO00o;

    public interface c {
        void OooO00o(ISdkClient iSdkClient, int resultCode);
    }

    // Loads the client policy from the downloaded version through its own class loader
    private ISdkClient OooO0O0(Context context, com.vivo.unionsdk.m.d.a versionInfo, int mode) throws Exception {
        ISdkClient iSdkClient = null;
        if (!com.vivo.unionsdk.m.b.f.b.OooO00o(context, versionInfo)) return null;
        ClassLoader classLoader = com.vivo.unionsdk.m.b.f.b.OooO0O0(context, versionInfo);
        // The class is loaded with initialization deferred, so its static code runs only at
        // newInstance.
        Class<?> clazz = Class.forName("com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl", false, classLoader);
        IClientPolicy iClientPolicy = (IClientPolicy) clazz.newInstance();
        this.OooO0O0 = iClientPolicy.createDegradeClient(context);
        iSdkClient = iClientPolicy.createClient(context,"4.8.1.0", com.vivo.unionsdk.m.b.c.OooO0o0().OooO0O0(context), mode);
        return iSdkClient;
    }

    /**
     * Whichever of the timeout task and the worker finishes first delivers the callback; the other
     * waits on this loader's lock until then, sees the callback cleared and does nothing.
     */
    void OooO00o(Context context, c callback, int mode) {
        this.OooO00o = callback;
        // Falls back to the local client with result 3 if loading has not finished within 5 seconds
        SafetyTask safetyTask = new SafetyTask() {
            @Override
            public void doTask() {
                synchronized (a.this) {
                    if (a.this.OooO00o != null) {
                        a.this.OooO00o.OooO00o(a.this.OooO0O0(context, mode), 3);
                        a.this.OooO00o = null;
                    }
                }
            }
        };
        // After 5000 ms the timeout builds a bundled client on the UI thread and reports result 3.
        ThreadUtils.runOnUiThread(5000L, safetyTask);
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                a.this.OooO00o(context, mode);
                // Removing the timeout only after loading means a slow load may already have
                // reported 3, and the worker result is then dropped.
                ThreadUtils.removeFromUiThread(safetyTask);
            }
        });
    }
    public ISdkClient OooO00o() {
        return this.OooO0O0;
    }
    private void OooO00o(Context context, int mode) {
        // Dynamic loading runs only for a third-party app, with the "useSdkLoad" setting at its
        // default "1", on an SDK level of at least "loadMinVer" (default 23).
        boolean useSdkLoad = TextUtils.equals(
                com.vivo.unionsdk.l.a.OooO0O0().OooO00o("useSdkLoad", "1"), "1");
        int loadMinVer = Helpers.stringToInt(com.vivo.unionsdk.l.a.OooO0O0().OooO00o("loadMinVer",
                String.valueOf(23)), 23);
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
                iSdkClient = this.OooO00o(context, versionInfo, mode);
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
            iSdkClient = this.OooO0O0(context, mode);
        }
        synchronized (this) {
            c callback = this.OooO00o;
            if (callback != null) {
                callback.OooO00o(iSdkClient, resultCode);
                this.OooO00o = null;
            }
        }
    }

    /**
     * Any Throwable, including class-loading errors, is reported and gives null, as a failed
     * version check does, so the caller reports 2 and uses the bundled client.
     */
    private ISdkClient OooO00o(Context context, com.vivo.unionsdk.m.d.a versionInfo, int mode) {
        try {
            return this.OooO0O0(context, versionInfo, mode);
        } catch (Throwable throwable) {
            com.vivo.unionsdk.dynamic.stability.a.OooO0O0().OooO00o(throwable, false);
            return null;
        }
    }
}
