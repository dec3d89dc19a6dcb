// Stand-in for the vivo SDK's icon loader (the network is not rebuilt here): decodes a local file.
package com.vivo.unionsdk.q;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class f {
    public Bitmap OooO00o(String iconPath) {
        return iconPath == null ? null : BitmapFactory.decodeFile(iconPath);
    }
}
