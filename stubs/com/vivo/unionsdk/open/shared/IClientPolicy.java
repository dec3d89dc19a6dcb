// Stand-in for the vivo SDK's client factory (not rebuilt here).
package com.vivo.unionsdk.open.shared;

import android.content.Context;

public interface IClientPolicy {
    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String version, String appInfo, int mode);
}
