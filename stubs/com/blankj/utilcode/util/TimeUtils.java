// Replacement for utilcode's TimeUtils, beside the FileUtils replacement.
package com.blankj.utilcode.util;

public final class TimeUtils {
    public static long getNowMills() {
        return System.currentTimeMillis();
    }
}
