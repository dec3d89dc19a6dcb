// Stand-in for the vivo SDK's load-failure report (not rebuilt here): logs it.
package com.vivo.unionsdk.dynamic.stability;

import android.util.Log;

public class a {
    private static final a instance = new a();

    public static a OooO0O0() {
        return instance;
    }

    public void OooO00o(Throwable throwable, boolean fatal) {
        Log.e("Stability", "load failed, fatal=" + fatal, throwable);
    }
}
