// Stand-in for the vivo SDK's data-load result (not rebuilt here).
package com.vivo.unionsdk.q;

public class h {
    private final Object data;

    public h(Object data) {
        this.data = data;
    }

    public Object OooO0O0() {
        return data;
    }
}
