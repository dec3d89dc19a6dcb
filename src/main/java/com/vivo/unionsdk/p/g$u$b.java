/*
 * Runs on the UI thread with the sorted, trimmed shortcut list and passes it, together with the
 * request context and callback, to g.access$7100.
 */
package com.vivo.unionsdk.p;

import com.vivo.unionsdk.utils.SafetyTask;

import java.util.List;

class g$u$b extends SafetyTask {
    final g$u this$1;
    final List val$shortcuts;

    g$u$b(g$u listener, List list) {
        super();
        this.this$1 = listener;
        this.val$shortcuts = list;
    }

    @Override
    public void doTask() {
        g$u listener = this.this$1;
        g.access$7100(listener.this$0, listener.val$OooO00o, this.val$shortcuts, listener.val$OooO0O0);
    }
}
