// Stand-in for the vivo SDK's shortcut entry (not rebuilt here): sorted by order.
package com.vivo.unionsdk.s;

import android.graphics.Bitmap;

public class a implements Comparable<a> {
    public final String id;
    public final int order;
    public final String iconPath;
    public Bitmap icon;

    public a(String id, int order, String iconPath) {
        this.id = id;
        this.order = order;
        this.iconPath = iconPath;
    }

    public String OooOO0() {
        return iconPath;
    }

    public void OooO00o(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(a other) {
        return Integer.compare(order, other.order);
    }
}
