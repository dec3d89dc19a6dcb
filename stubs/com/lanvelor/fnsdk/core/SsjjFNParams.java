// Stand-in for the channel SDK's parameter map (not rebuilt here).
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, Object> {
    public void putObj(String key, Object value) {
        put(key, value);
    }
}
