// Stand-in for the vivo SDK's UI-thread task for a shortcut list left empty by filtering (not
// rebuilt here): logs it.
package com.vivo.unionsdk.p;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

class g$u$c extends SafetyTask {
    final g$u this$1;

    g$u$c(g$u listener) {
        this.this$1 = listener;
    }

    @Override
    public void doTask() {
        LOG.d("UnionManager", "getDynamicShortcutsData no shortcut left after filtering");
    }
}
