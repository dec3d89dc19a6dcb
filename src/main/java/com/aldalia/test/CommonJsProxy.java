/*
 * Exposes loading-screen and wait-overlay controls to script calls: init registers every public
 * method of the shared instance with JsProxy under the "jscall_" prefix, so a call of type
 * "waitlayer_show" reaches waitlayer_show here. Each handler reads its fields from the JSON data
 * and forwards them to views owned by the MainActivity passed to init, so init must run before any
 * call arrives.
 */
package com.aldalia.test;

import com.alibaba.fastjson.JSONObject;

public class CommonJsProxy {
    public static CommonJsProxy ins = new CommonJsProxy();
    MainActivity activity;
    JsProxy jsProxy;
    public void init(JsProxy jsProxy,MainActivity activity){
        this.activity = activity;
        this.jsProxy = jsProxy;
        jsProxy.registOthers(this,"jscall_");
    }
    public void fakeloadview_set_tips(String tip){
        activity.fkloadingview.setTips(tip);
    }
    public void fakeloadview_complete(JSONObject jsData){
        // fastjson's getIntValue yields 0 for a missing key, so an absent useTime or waitTime
        // passes 0 on.
        int time = jsData.getIntValue("useTime");
        activity.fkloadingview.completeLoading(time,true);
    }
    public void fakeloadview_start(JSONObject jsData){
        int time = jsData.getIntValue("useTime");
        float scale = jsData.getFloatValue("fakeToScale");
        activity.fkloadingview.startLoading(time,scale);
    }

    public void waitlayer_show(JSONObject jsData){
        int duration = jsData.getIntValue("waitTime");
        String msg = jsData.getString("msg");
        activity.gameWaitLayer.show(duration,msg);
    }

    public void waitlayer_hide(){
        activity.gameWaitLayer.hide();
    }
}
