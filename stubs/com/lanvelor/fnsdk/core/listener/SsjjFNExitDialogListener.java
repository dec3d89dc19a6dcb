// Stand-in for the channel SDK's exit dialog listener (not rebuilt here).
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();

    void onCancel();
}
