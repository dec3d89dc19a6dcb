// Stand-in for the vivo SDK's union manager (not rebuilt here): it keeps the context and the
// shortcut list that the shortcuts listener hands it.
package com.vivo.unionsdk.p;

import android.content.Context;

import com.vivo.unionsdk.open.DynamicShortcutsCallback;

import java.util.List;

public class g {
    public Context context;
    public List shortcuts;

    static void access$5300(g manager, Context context) {
        manager.context = context;
    }

    static void access$6900(g manager, Context context) {
        manager.context = context;
    }

    static void access$7100(g manager, Context context, List list, DynamicShortcutsCallback callback) {
        manager.context = context;
        manager.shortcuts = list;
    }
}
