/*
 * Sets up the process on creation: it starts tracking activities, calls
 * VivoUnionSDK.onPrivacyAgreed, and registers a handler for orders the SDK reports as missed. An
 * activity enters the static list on its first start and leaves it on destroy, so
 * finishAllActivity reaches only those still alive. Each missed order is looked up by its CP order
 * number through FNOrderHelper.queryOrderState. Only a code 0 answer makes VivoUnionHelper report
 * the vivo transaction as complete. The static mAdapter is shared with FNSpecialAdapterVivo, which
 * reads its launch flag.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.FNSDKLIbApplication;
import com.lanvelor.fnsdk.core.LogUtil;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FNVivoApplication extends FNSDKLIbApplication {

    /**
     * activity管理
     */
    static ArrayList<Activity> mArrayList = new ArrayList<Activity>();
    /**
     * Read by FNSpecialAdapterVivo's launch check; it is not assigned in this class.
     */
    public static FNAdapterVivo mAdapter;
    /**
     * Only the started and destroyed events change the list; the other callbacks are empty.
     */
    private  Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks(){

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            // Added on its first start and removed on destroy; a restart does not add it again.
            if (!mArrayList.contains(activity)) mArrayList.add(activity);
            LogUtil.i("添加一个activity"+activity.getLocalClassName()+mArrayList.size());
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.i("删除一个activity"+activity.getLocalClassName());
            // Removing on destroy stops the list from holding references to finished activities.
            mArrayList.remove(activity);
        }
    };

    /**
     * Calls finish on every tracked activity but does not clear the list; entries leave as each
     * onActivityDestroyed arrives.
     */
    public static void finishAllActivity() {
        if (mArrayList != null && mArrayList.size() > 0) {
            Iterator<Activity> it = mArrayList.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, so activities started after this point are tracked.
        registerActivityLifecycleCallbacks(mCallbacks);
        VivoUnionSDK.onPrivacyAgreed(this);

        VivoUnionSDK.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
            @Override
            public void process(List list) {
                //查询是否有掉单
                LogUtil.i("查询是否有掉单");
                // A null or empty list means there is nothing to recover.
                if (list == null || list.size() == 0) {
                    return;
                }

                for (int i = 0; i < list.size(); i++) {
                    // The handler receives a raw List, so each element is cast to OrderResultInfo.
                    final String curTransNo = ((OrderResultInfo)list.get(i)).getTransNo();
                    final String cpOrderNumber = ((OrderResultInfo)list.get(i)).getCpOrderNumber();
                    LogUtil.i("蜂鸟订单号: " + cpOrderNumber);
                    LogUtil.i("联运订单号："+curTransNo);


                    // Each query runs on its own, and the final locals let each callback keep the
                    // numbers of its own order.
                    FNOrderHelper.queryOrderState(FNVivoApplication.this, cpOrderNumber, new FNOrderHelper.QueryOrderCallBack() {
                        @Override
                        public void onCallBack(int code, String msg) {
                            // A non-zero code is only logged, so that transaction is not reported
                            // complete to the SDK.
                            if(code == 0) {
                                VivoUnionHelper.reportOrderComplete(curTransNo, true);
                                LogUtil.i("processMissOrder：补单成功");
                            }else {
                                LogUtil.i("processMissOrder：补单失败："+code+","+msg);
                            }
                        }
                    });
                }

            }
        });

    }
}
