// Stand-in for the channel SDK's order server (billing is not rebuilt here): every order is
// unpaid unless a test has put its number in paidOrders.
package com.lanvelor.fnsdk.platform;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class FNOrderHelper {
    public static final Set<String> paidOrders = new HashSet<>();

    public interface QueryOrderCallBack {
        void onCallBack(int code, String msg);
    }

    /** Code 0 means paid. */
    public static void queryOrderState(Context context, String cpOrderNumber, QueryOrderCallBack callBack) {
        if (paidOrders.contains(cpOrderNumber)) {
            callBack.onCallBack(0, "paid");
        } else {
            callBack.onCallBack(1, "unpaid");
        }
    }
}
