// Stand-in for the vivo SDK's shortcut filter (not rebuilt here): drops entries without an id,
// which cannot be published as shortcuts.
package com.vivo.unionsdk.s;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class c {
    public static void OooO0O0(Context context, List<a> list) {
        list.removeIf(entry -> TextUtils.isEmpty(entry.id));
    }
}
