// Stand-in for the vivo SDK's setup on non-vivo phones (not rebuilt here): logs it.
package com.vivo.unionsdk.m.d.c;

import android.content.Context;
import android.util.Log;

public class a {
    public static void OooO00o(Context context) {
        Log.d("ClientLoader", "not a vivo phone");
    }
}
