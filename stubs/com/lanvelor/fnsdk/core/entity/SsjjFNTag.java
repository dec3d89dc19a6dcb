// Stand-in for the channel SDK's function names (not rebuilt here).
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
