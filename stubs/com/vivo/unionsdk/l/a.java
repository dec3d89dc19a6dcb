// Stand-in for the vivo SDK's settings store (not rebuilt here): a value, or the given default.
package com.vivo.unionsdk.l;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final a instance = new a();
    public final Map<String, String> values = new HashMap<>();

    public static a OooO0O0() {
        return instance;
    }

    public String OooO00o(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
