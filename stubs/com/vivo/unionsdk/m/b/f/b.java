// Stand-in for the vivo SDK's version checker (not rebuilt here): a downloaded version passes when
// its file is there, and its classes load through a loader over that jar.
package com.vivo.unionsdk.m.b.f;

import android.content.Context;

import com.vivo.unionsdk.m.d.a;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

public class b {
    public static boolean OooO00o(Context context, a versionInfo) {
        return new File(versionInfo.OooO0O0).isFile();
    }

    public static ClassLoader OooO0O0(Context context, a versionInfo) throws Exception {
        File file = new File(versionInfo.OooO0O0);
        new JarFile(file).close();
        return new URLClassLoader(new URL[]{file.toURI().toURL()}, context.getClassLoader());
    }
}
