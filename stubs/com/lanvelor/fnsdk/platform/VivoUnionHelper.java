// Stand-in for the channel SDK's vivo helper (not rebuilt here): passes on to VivoUnionSDK.
package com.lanvelor.fnsdk.platform;

import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoUnionHelper {
    public static void reportOrderComplete(String transNo, boolean isMultiPay) {
        VivoUnionSDK.reportOrderComplete(transNo, isMultiPay);
    }
}
