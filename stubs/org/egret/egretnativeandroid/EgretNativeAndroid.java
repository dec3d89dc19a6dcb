// Stand-in for the Egret native engine (the engine and its renderer are not rebuilt here). It keeps
// the config and the game URL, gives an empty root view and, as the engine does once the game has
// started, reports "@onState" {"state":"starting"}. For the game script's side it delivers a
// script message to a registered interface (fromScript) and keeps, in order, every message native
// code sent to script (toScript).
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
        public String cachePath;
    }

    public final Config config = new Config();
    public String gameUrl;
    public boolean running;
    /** Each message sent to script, as {interface name, message}. */
    public final List<String[]> toScript = new ArrayList<>();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        config.cachePath = context.getCacheDir().getAbsolutePath() + "/egret";
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        toScript.add(new String[]{name, message});
    }

    /** Delivers a message from the game script to the interface registered under name. */
    public void fromScript(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            Log.w(TAG, "no interface " + name);
        } else {
            callback.callback(message);
        }
    }

    public boolean initialize(String url) {
        gameUrl = url;
        rootFrameLayout = new FrameLayout(context);
        running = true;
        new Handler(Looper.getMainLooper()).post(() -> fromScript("@onState", "{\"state\":\"starting\"}"));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    /**
     * This only logs in this stub, unlike the engine, which pauses the running game.
     */
    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void exitGame() {
        running = false;
    }
}
