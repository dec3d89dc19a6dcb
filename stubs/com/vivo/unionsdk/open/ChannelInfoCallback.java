// Stand-in for the vivo SDK's channel callback (not rebuilt here).
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channel);
}
