// Stand-in for the vivo SDK's data-load error (not rebuilt here).
package com.vivo.unionsdk.q;

public class a {
    private final int code;
    private final String msg;

    public a(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code=" + code + " msg=" + msg;
    }
}
