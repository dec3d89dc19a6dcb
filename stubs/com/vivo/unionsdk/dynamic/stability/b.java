// Stand-in for the vivo SDK's load-result report (not rebuilt here): logs it.
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;
import android.util.Log;

public class b {
    public static void OooO00o(Context context, int resultCode, String version, int type) {
        Log.i("Stability", "load result " + resultCode + " version " + version + " type " + type);
    }
}
