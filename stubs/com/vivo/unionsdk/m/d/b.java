// Stand-in for the vivo SDK's version finder (downloads are not rebuilt here): none is found
// until a test stores one in downloaded.
package com.vivo.unionsdk.m.d;

import android.content.Context;

public class b {
    private static final b instance = new b();
    public static a downloaded;

    public static b OooO00o(Context context) {
        return instance;
    }

    public a OooO00o() {
        return downloaded;
    }
}
