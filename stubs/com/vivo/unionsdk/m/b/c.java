// Stand-in for the vivo SDK's client info (not rebuilt here): the host's package name.
package com.vivo.unionsdk.m.b;

import android.content.Context;

public class c {
    private static final c instance = new c();

    public static c OooO0o0() {
        return instance;
    }

    public String OooO0O0(Context context) {
        return context.getPackageName();
    }
}
