// Stand-in for the channel SDK's Application base class (not rebuilt here).
package com.lanvelor.fnsdk.core;

import android.app.Application;

public class FNSDKLIbApplication extends Application {
}
