/*
 * Receives the result of a shortcut data request and hands each outcome to the UI thread as a
 * task. Failure goes to g$u$a. A non-empty result is processed, sorted and cut to maxCount before
 * going to g$u$b, while a null or empty result goes to g$u$d.
 */
package com.vivo.unionsdk.p;

import android.content.Context;

import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

class g$u
        implements com.vivo.unionsdk.q.b {
    final g this$0;
    final Context val$OooO00o;
    final DynamicShortcutsCallback val$OooO0O0;
    final int val$OooO0OO;

    g$u(g outer, Context context, DynamicShortcutsCallback dynamicShortcutsCallback, int maxCount) {
        this.this$0 = outer;
        this.val$OooO00o = context;
        this.val$OooO0O0 = dynamicShortcutsCallback;
        this.val$OooO0OO = maxCount;
    }

    @Override
    public void onDataLoadFailed(com.vivo.unionsdk.q.a error) {
        ThreadUtils.runOnUiThread(new g$u$a(this, error));
    }

    @Override
    public void onDataLoadSucceeded(com.vivo.unionsdk.q.h result) {
        // Called before the result is checked, so it runs even when the list turns out to be
        // empty.
        g.access$6900(this.this$0, this.val$OooO00o);
        List list = (List) result.OooO0O0();
        if (list != null && !list.isEmpty()) {
            com.vivo.unionsdk.s.c.OooO0O0(this.val$OooO00o, list);
            // Sorts by the elements' natural order, so the entries kept below are the first ones
            // in that order.
            Collections.sort(list);
            if (!list.isEmpty()) {
                if (list.size() >= this.val$OooO0OO) {
                    // With maxCount 3 and five entries, the first three are kept; a maxCount of 0
                    // leaves an empty list, so no task is posted.
                    list = list.subList(0, this.val$OooO0OO);
                }
                for (com.vivo.unionsdk.s.a shortcut : (List<com.vivo.unionsdk.s.a>) list) {
                    shortcut.OooO00o(new com.vivo.unionsdk.q.f().OooO00o(shortcut.OooOO0()));
                }
                if (!list.isEmpty()) {
                    ThreadUtils.runOnUiThread(new g$u$b(this, list));
                }
            } else {
                // Reached when the list is empty after com.vivo.unionsdk.s.c.OooO0O0 has processed
                // it.
                ThreadUtils.runOnUiThread(new g$u$c(this));
            }
        } else {
            ThreadUtils.runOnUiThread(new g$u$d(this));
        }
    }
}
