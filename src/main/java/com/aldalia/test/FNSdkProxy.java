package com.aldalia.test;

import com.alibaba.fastjson.JSONObject;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

/**
 * Its public methods are exposed to script under the "jscall_" prefix, so uploadBuryingPoint is
 * called from script as type "uploadBuryingPoint".
 */
public class FNSdkProxy {
    /**
     * The one shared instance. activity and jsProxy stay null until init runs, and initSdk and the
     * event upload both rely on them.
     */
    public static FNSdkProxy ins = new FNSdkProxy();
    MainActivity activity;
    JsProxy jsProxy;
    public void init(JsProxy jsProxy,MainActivity activity){
        this.activity = activity;
        this.jsProxy = jsProxy;
        jsProxy.registOthers(this,"jscall_");
    }

    /**
     * The game starts only once the SDK reports a successful init.
     */
    public void initSdk(){
        // A non-zero code leaves the game unstarted. initEgretGame is always posted to the UI
        // thread, whatever thread the callback comes on.
        SsjjFNSDK.getInstance().init(activity, (code, msg, params) -> {
            if (code == 0) {
                activity.runOnUiThread(activity::initEgretGame);
            }
        });
    }

    /**
     * ctx holds the event name under "eventName" and its fields under "obj".
     */
    public void uploadBuryingPoint(JSONObject ctx){
        SsjjFNParams params = new SsjjFNParams();
        // Without "obj" the event goes out with no fields. Without "eventName" it goes out as
        // null.
        JSONObject obj = ctx.getJSONObject("obj");
        if (obj != null) {
            params.putAll(obj);
        }
        SsjjFNSDK.getInstance().uploadEvent(ctx.getString("eventName"), params);
    }
}
