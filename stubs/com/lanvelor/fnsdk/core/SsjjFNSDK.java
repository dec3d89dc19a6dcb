// Stand-in for the channel SDK's entry point (not rebuilt here): it wires up the vivo adapters,
// routes channel calls to the special adapter, shows the platform exit dialog and logs the rest.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.platform.FNAdapterVivo;
import com.lanvelor.fnsdk.platform.FNSpecialAdapterVivo;

public class SsjjFNSDK {
    private static final SsjjFNSDK instance = new SsjjFNSDK();
    private Activity activity;
    private SsjjFNSpecialAdapter specialAdapter;

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    /** Reports code 0 to the listener once the channel adapters are set up. */
    public void init(Activity activity, SsjjFNListener listener) {
        this.activity = activity;
        specialAdapter = new FNSpecialAdapterVivo();
        specialAdapter.init(activity, new FNAdapterVivo());
        LogUtil.i("init");
        listener.onCallback(0, "init success", null);
    }

    public boolean isSurportFunc(String funcName) {
        return SsjjFNTag.FUNC_showPlatformExitDialog.equals(funcName)
                || (specialAdapter != null && specialAdapter.isSurportApi(funcName));
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("invoke " + funcName);
        if (specialAdapter != null && specialAdapter.isSurportApi(funcName)) {
            specialAdapter.invoke(activity, funcName, params, listener);
        }
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏?")
                .setPositiveButton("退出", (dialog, which) -> listener.onExit())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }

    public void exit(SsjjFNExitListener listener) {
        LogUtil.i("exit");
        specialAdapter = null;
        listener.onCompleted();
    }

    public void uploadEvent(String eventName, SsjjFNParams params) {
        LogUtil.i("event " + eventName + " " + params);
    }

    public void onPause() { LogUtil.i("onPause"); }

    public void onResume() { LogUtil.i("onResume"); }

    public void onStart() { LogUtil.i("onStart"); }

    public void onRestart() { LogUtil.i("onRestart"); }

    public void onStop() { LogUtil.i("onStop"); }

    public void onDestroy() { LogUtil.i("onDestroy"); }

    public void onNewIntent(Intent intent) { LogUtil.i("onNewIntent"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { LogUtil.i("onActivityResult"); }
}
