/*
 * Test helpers that boot MainActivity under Robolectric with a chosen OpenGL ES version and then
 * speak for the game script. gl sets the version the device reports, and build calls it before the
 * activity is built. call wraps type and data into a runtime_asyncCall message, passes it to the
 * engine's fromScript, and reads the first entry added to the engine's toScript list.
 */
package com.aldalia.test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as its host does, and speaks for the game script. */
public final class App {
    public static ActivityController<MainActivity> build(int glEsVersion) {
        gl(glEsVersion);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void gl(int glEsVersion) {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** The started game, once the engine has reported "starting". */
    public static MainActivity start() {
        MainActivity activity = build(0x20000).get();
        // idle(0) runs the main-looper tasks that are already due, without moving the clock
        // forward.
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static EgretNativeAndroid engine(MainActivity activity) {
        return activity.jsProxy.launcher;
    }

    /** Sends a script call and gives the reply that reached script, or null. */
    public static JSONObject call(MainActivity activity, String type, Object data) {
        JSONObject msg = new JSONObject();
        msg.put("type", type);
        msg.put("data", data);
        // Every call uses callbackId 7, so replies can be told apart only by their place in
        // toScript, not by their id.
        msg.put("callbackId", "7");
        // The reply is found only if fromScript adds it before returning; a reply queued on the
        // looper for later is missed and null comes back. The first new entry is taken whatever
        // interface it was sent on.
        int before = engine(activity).toScript.size();
        engine(activity).fromScript("runtime_asyncCall", msg.toJSONString());
        return engine(activity).toScript.size() == before ? null
                : JSON.parseObject(engine(activity).toScript.get(before)[1]);
    }
}
