// Stand-in for the vivo union SDK (its service is not rebuilt here). It answers from the state it
// holds: an empty channel, no real-name result and no missed orders until a test sets them.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    public static String channel;
    /** null: no real-name result; otherwise whether the user is verified, with realNameAge. */
    public static Boolean realNameAuth;
    public static int realNameAge;
    public static boolean privacyAgreed;
    public static final List<String> completedOrders = new ArrayList<>();
    private static MissOrderEventHandler missOrderHandler;

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /** Hands missed orders to the registered handler, as the SDK does when it finds some. */
    public static void deliverMissOrders(List<OrderResultInfo> orders) {
        if (missOrderHandler != null) {
            missOrderHandler.process(orders);
        }
    }

    /** Answers later, on the main thread, as the SDK does once it has read the channel. */
    public static void getChannelInfo(ChannelInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onReadResult(channel == null ? "" : channel));
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (realNameAuth == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(realNameAuth, realNameAge);
        }
    }

    public static void reportOrderComplete(String transNo, boolean isMultiPay) {
        completedOrders.add(transNo);
    }
}
