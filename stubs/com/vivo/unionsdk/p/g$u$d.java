// Stand-in for the vivo SDK's UI-thread task for a shortcut load with no data (not rebuilt
// here): logs it.
package com.vivo.unionsdk.p;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

class g$u$d extends SafetyTask {
    final g$u this$1;

    g$u$d(g$u listener) {
        this.this$1 = listener;
    }

    @Override
    public void doTask() {
        LOG.d("UnionManager", "getDynamicShortcutsData no data");
    }
}
