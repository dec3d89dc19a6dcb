// Stand-in for the channel SDK's base of channel-specific adapters (not rebuilt here).
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.Arrays;

public abstract class SsjjFNSpecialAdapter {
    public abstract void init(Activity activity, SsjjFNAdapter adapter);

    public abstract boolean isSurportApi(String funcName);

    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener cb);

    protected boolean isIn(String name, String... names) {
        return Arrays.asList(names).contains(name);
    }
}
