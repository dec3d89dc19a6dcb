// Stand-in for the vivo SDK's data-load listener (not rebuilt here).
package com.vivo.unionsdk.q;

public interface b {
    void onDataLoadFailed(a error);

    void onDataLoadSucceeded(h result);
}
