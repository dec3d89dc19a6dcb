// Stand-in for the vivo SDK's shortcuts callback (not rebuilt here).
package com.vivo.unionsdk.open;

public interface DynamicShortcutsCallback {
    void onDynamicShortcutsStatus(int status);
}
