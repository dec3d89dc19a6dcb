// Stand-in for the vivo SDK's real-name callback (not rebuilt here).
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean realNameAuth, int age);

    void onGetRealNameInfoFailed();
}
