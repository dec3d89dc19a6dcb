// Stand-in for the channel SDK's exit listener (not rebuilt here): called once the SDK has ended.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
