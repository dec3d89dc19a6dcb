// Stand-in for the vivo SDK's downloaded version record (not rebuilt here).
package com.vivo.unionsdk.m.d;

public class a {
    /** The version name. */
    public final String OooO00o;
    /** The path of the version's jar. */
    public final String OooO0O0;

    public a(String version, String path) {
        OooO00o = version;
        OooO0O0 = path;
    }
}
