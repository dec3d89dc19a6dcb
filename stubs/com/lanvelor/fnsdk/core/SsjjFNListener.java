// Stand-in for the channel SDK's result listener (not rebuilt here): code 0 is success.
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
