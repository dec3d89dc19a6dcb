// Stand-in for the vivo SDK's helpers (not rebuilt here).
package com.vivo.unionsdk.utils;

import android.os.Build;

public class Helpers {
    public static int stringToInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The host game is a third-party app, not one of vivo's own. */
    public static boolean isThirdApp() {
        return true;
    }

    public static boolean isVivoMobile() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
