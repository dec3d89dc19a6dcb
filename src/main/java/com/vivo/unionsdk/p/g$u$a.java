/*
 * Runs on the UI thread after a failed shortcut data request: it logs the error, passes the outer
 * g and the request context to g.access$5300, and, if a callback was given, reports status -6 to
 * it.
 */
package com.vivo.unionsdk.p;

import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

class g$u$a extends SafetyTask {
    final g$u this$1;
    final com.vivo.unionsdk.q.a val$error;

    g$u$a(g$u listener, com.vivo.unionsdk.q.a error) {
        super();
        this.this$1 = listener;
        this.val$error = error;
    }

    @Override
    public void doTask() {
        LOG.e("UnionManager", "getDynamicShortcutsData requestDatas error :" + this.val$error.toString());
        g.access$5300(this.this$1.this$0, this.this$1.val$OooO00o);
        DynamicShortcutsCallback dynamicShortcutsCallback = this.this$1.val$OooO0O0;
        if (dynamicShortcutsCallback != null) {
            dynamicShortcutsCallback.onDynamicShortcutsStatus(-6);
        }
    }
}
