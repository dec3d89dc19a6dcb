/*
 * Bridges the Egret native runtime and Java: script sends a JSON message through the
 * "runtime_asyncCall" external interface, and the callback set in regist looks up a reflected
 * method by "jscall_" plus the message type, invokes it and posts a response with the same type
 * and callbackId through "runtime_asyncCallBack". methodMap holds the registered methods, filled
 * by registOthers from this class and from other objects such as CommonJsProxy. Nothing reaches
 * script until enabled is true; until then responses and events are only logged as warnings. The
 * jscall_ handlers cover device info, clipboard, files under the app's text directory, asset
 * lists, cache renames, downloads, web and GIF views and crash reporting.
 */
package com.aldalia.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class JsProxy {

    public Activity activity;
    public EgretNativeAndroid launcher;
    /**
     * Gates every callExternalInterface call in this class; it starts false, so it has to be set
     * once the runtime can take calls, otherwise responses and events are dropped with a warning.
     */
    public boolean enabled =false ;
    JsProxy(Activity activity, EgretNativeAndroid egret){
        this.activity = activity;
        this.launcher = egret;
    }
    /**
     * Keys are prefix plus method name and values pair the Method with the object it is invoked
     * on; registering the same key again logs an error and replaces the earlier entry.
     */
    Map<String,MethodData> methodMap = new HashMap<>();
    //注册所有带前缀的方法
    public void registOthers(Object obj,String prefix){
        // getMethods returns all public methods, inherited ones from Object included, so each of
        // them also becomes callable under its prefixed name, not only the handler methods.
        Method[] methods = obj.getClass().getMethods();
        for(int i=0; i<methods.length; i++) {
            Method m = methods[i];
            String methodName = prefix + m.getName();
            if(methodMap.containsKey(methodName)){
                Log.e("JsProxy", "重复注册接口,将会被覆盖 " + methodName);
            }
            methodMap.put(methodName,new MethodData(m,obj));
        }
    }

    public void regist() {

        // With an empty prefix this class's own methods keep their names, so jscall_toast is
        // stored as "jscall_toast", exactly the key the callback builds from type "toast".
        registOthers(this,"");

        launcher.setExternalInterface("runtime_asyncCall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                // The parsed type picks the method, data becomes its single argument and
                // callbackId is echoed back so script can match the response to its request.
                JsCallParams jsData = JSON.parseObject(message, JsCallParams.class);


                String errStr = "";
                String methodName = "jscall_"+jsData.getType();

                //发起调用
                Object result = null;
                MethodData methodData = methodMap.get(methodName);

                Method m = methodData != null ? methodData.method : null;
                Object caller = methodData != null ? methodData.caller : null;
                if(m!=null) {
                    try {
                        // A method with no parameters ignores data; any other is invoked with data
                        // as its only argument, so a method with two parameters or one whose type
                        // does not accept data throws IllegalArgumentException, caught below as a
                        // generic Exception.
                        if(m.getParameterTypes().length == 0){
                            result = m.invoke(caller);
                        }else {
                            result = m.invoke(caller, jsData.getData());
                        }
                    } catch (IllegalAccessException e) {
                        errStr = "调用方法"+methodName+"错误:"+e.getMessage();
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        // The method's own exception is the cause; the wrapper has no message.
                        errStr = "调用方法"+methodName+"错误:"+e.getCause();
                        e.printStackTrace();
                    }catch (Exception e) {
                        errStr = "调用方法"+methodName+"错误:"+e.getMessage();
                        e.printStackTrace();
                    }
                }else{
                    errStr = "不存在方法:" + methodName;
                }

                // A response is built on every path: err is empty on success, and data stays null
                // when the method failed, was not found or returned void.
                JsCallParams rsp = new JsCallParams();
                rsp.setErr(errStr);
                rsp.setData(result);
                rsp.setType(jsData.getType());
                rsp.setCallbackId(jsData.getCallbackId());
                final String str = JSON.toJSONString(rsp);
                Log.d("hd", "runtime_asyncCallBack:" + str);
                log("runtime_asyncCallBack:"+str);
                if (enabled) {
                    launcher.callExternalInterface("runtime_asyncCallBack", str);
                } else {
                    Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
                }

            }
        });


    }

    void log(String str) {
        Log.i("egret 4399 pt sdk log:", "pt sdk: " + str);
    }

    /**
     * Sends a response for a callbackId outside the request cycle in regist, letting a handler
     * answer later; unlike that path it sets no type.
     */
    void jsCallbackInvoke(String callbackId, Object data, String errStr) {

        JsCallParams rsp = new JsCallParams();
        rsp.setErr(errStr);
        rsp.setData(data);
        rsp.setCallbackId(callbackId);
        final String str = JSON.toJSONString(rsp);
        if (enabled) {
            launcher.callExternalInterface("runtime_asyncCallBack", str);
        } else {
            Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
        }

    }

    /**
     * callbackIdKey names a key in jsData; its value is the callback id. A missing key sends
     * nothing.
     */
    public void callJsCbdata(JSONObject jsData, String callbackIdKey, Object data, String errStr) {
        if (jsData.containsKey(callbackIdKey)) {
            jsCallbackInvoke(jsData.getString(callbackIdKey), data, errStr);
        }
    }

    void dispathEvent(String evtType) {
        dispathEvent(evtType, null);
    }

    /**
     * Pushes an event to script through "runtime_dispathEvent" as a JSON object with data and
     * type; the one-argument form passes null data.
     */
    void dispathEvent(String evtType, Object data) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", data);
        map.put("type", evtType);
        final String dataStr = JSON.toJSONString(map);
        if (enabled) {
            launcher.callExternalInterface("runtime_dispathEvent", dataStr);
        } else {
            Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
        }
    }


    public boolean jscall_toast(JSONObject jsData) {
        // A missing duration reads as 0, which is Toast.LENGTH_SHORT; 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, jsData.getString("content"), jsData.getIntValue("duration")).show();
        return true;
    }

    /**
     * ACTION_VIEW hands the URI to whichever app handles it; if none does, startActivity throws
     * and the regist callback reports the cause in err.
     */
    public String jscall_openWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
        return "";
    }

    /**
     * Combines device, build, memory, root view size and "api:" flags that tell script which
     * optional calls exist; it reads MainActivity.main.rootView, so that static must be set before
     * this is called. totalMem and availMem are in bytes, the memory classes in megabytes.
     */
    public Map jscall_getSystemInfo() {
        Map map = new HashMap();
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("phone_model", Build.MODEL);
        map.put("phone_brand", Build.BRAND);
        map.put("phone_product", Build.PRODUCT);
        map.put("apk_pkgname", jscall_getApkPkgName());
        map.put("apk_version_name", BuildConfig.VERSION_NAME);
        map.put("apk_version_code", BuildConfig.VERSION_CODE);

        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        map.put("has_mem_info",true);
        map.put("mem_totalMem",info.totalMem);
        map.put("mem_availMem",info.availMem);
        map.put("mem_lowMemory",info.lowMemory);
        map.put("mem_threshold",info.threshold);
        map.put("mem_describeContents",info.describeContents());
        map.put("MemoryClass",am.getMemoryClass());
        map.put("LargeMemoryClass",am.getLargeMemoryClass());

        map.put("native_width", MainActivity.main.rootView.getWidth());
        map.put("native_height", MainActivity.main.rootView.getHeight());


        map.put("api:getAssetsList",true);
        map.put("api:open4399BBSWebView",true);
        
        map.put("api:bugly",true);
        map.put("api:set_clipboard_string",true);
        map.put("api:openGifView",true);
        map.put("api:hideGifView",true);

        return map;
    }

    public String jscall_set_clipboard_string(String text) {
        //获取剪切板管理器
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        //设置内容到剪切板
        if(cm!=null) {
            // When the clipboard service is unavailable nothing is copied, yet "" is still
            // returned.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        return "";
    }

    public String jscall_getApkPkgName() {

        // Stays "" when the package lookup throws, so callers get an empty name rather than an
        // error.
        String pkgName = "";
        try {
            PackageInfo info;
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            pkgName = info.packageName;//获取包名
            return pkgName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    public boolean jscall_writeTextFile(JSONObject jsData) {
        boolean append = false;
        // append defaults to false only when the key is absent.
        if(jsData.containsKey("append")) {
            append = jsData.getBoolean("append");
        }
        String content = jsData.getString("content");
        String name = jsData.getString("name");

        // Files live under filesDir/text/; a name such as "../x" canonicalizes to filesDir/x,
        // fails the check and returns false without writing.
        String rootDir = activity.getFilesDir().getPath() + "/";
        if (!isInsideDir(rootDir + "text/", rootDir + "text/" + name)) {
            return false;
        }
        return FileUtils.writeFile(rootDir + "text/" + name, content, append);
    }

    /**
     * Compares canonical paths, which resolves ".", ".." and symbolic links; requiring the
     * separator after base means a base of /a/text accepts /a/text/f but not /a/text itself or
     * /a/text2/f. An IOException during canonicalization counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String jscall_readTextFile(JSONObject jsData) {
        String name = jsData.getString("name");
        String rootDir = activity.getFilesDir().getPath() + "/";
        // Same containment rule as the write; a rejected name returns null.
        if (!isInsideDir(rootDir + "text/", rootDir + "text/" + name)) {
            return null;
        }
        return FileUtils.readFile(rootDir + "text/" + name);
    }


    public Map jscall_getDirsInfo() {
        Map map = new HashMap();
        map.put("filesDir_abs", activity.getFilesDir().getAbsolutePath());
        map.put("filesDir_parent", activity.getFilesDir().getParent());
        map.put("filesDir_path", activity.getFilesDir().getPath());

        map.put("cacheDir_abs", activity.getCacheDir().getAbsolutePath());
        map.put("cacheDir_parent", activity.getCacheDir().getParent());
        map.put("cacheDir_path", activity.getCacheDir().getPath());
        return map;
    }

    public JSONArray jscall_getAssetsList(String dir) {
        JSONArray list = new JSONArray();
        String[] files;
        try {
            // An IOException yields an empty array, so script receives [] rather than an error; ""
            // lists the assets root.
            files = activity.getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
            files = new String[0];
        }
        list.addAll(Arrays.asList(files));
        return list;
    }

    public boolean jscall_egret_renameCacheDir(JSONObject data) {
        String oldpath = data.getString("oldpath");
        String newname = data.getString("newname");

        // oldpath is relative to the games folder of the Egret cache and newname is a bare name in
        // the same parent: oldpath "v1" with newname "v2" checks games/v1 and games/v2, while
        // newname "../../x" resolves outside games and returns false.
        String gamesDir = launcher.config.cachePath + "/" + "games";
        oldpath = gamesDir + "/" + oldpath;
        Log.i("egret_renameCacheDir", oldpath + " " + " to " + newname);
        boolean res = false;
        if (!isInsideDir(gamesDir, oldpath)
                || !isInsideDir(gamesDir, new File(oldpath).getParent() + File.separator + newname)) {
            return false;
        }
        try {
            // Exceptions from the rename are logged and reported as false.
            res = FileUtils.rename(oldpath, newname);
        }catch (Exception ex){
            Log.e("FileUtils","jscall_egret_renameCacheDir error");
            ex.printStackTrace();
        }
        return res;
    }

    public boolean jscall_ud_download(JSONObject data) {
        String name = data.getString("name");
        // urls, tags and paths are copied into parallel string arrays in their JSON order; the
        // method returns true as soon as startList returns, whatever the download outcome.
        String[] urls = new String[data.getJSONArray("urls").size()];
        data.getJSONArray("urls").toArray(urls);
        String[] tags = new String[data.getJSONArray("tags").size()];
        data.getJSONArray("tags").toArray(tags);

        String[] paths = new String[data.getJSONArray("paths").size()];
        data.getJSONArray("paths").toArray(paths);

        UpdateDownloader.ins.startList(urls,paths,tags);
        return true;
    }

    public boolean jscall_ud_existsFile(String filePath) {
        return UpdateDownloader.ins.existsFile(filePath);
    }

    public boolean jscall_ud_renameDir(JSONObject data) {
        String oldpath = data.getString("oldpath");
        String newname = data.getString("newname");
        return UpdateDownloader.ins.renameDir(oldpath,newname);
    }

    public void jscall_open4399BBSWebView(String url) {
        MainActivity.main.open4399bbs(url);
    }

    public void jscall_openGifView(JSONObject jsData) {
        String url = jsData.getString("url");
        String width = jsData.getString("width");
        String height = jsData.getString("height");
        String x = jsData.getString("x");
        String y = jsData.getString("y");
        String tag = jsData.getString("key");
        // A missing key falls back to "default", so open and hide calls without keys address the
        // same view.
        if(tag==null){
            tag = "default";
        }
        MainActivity.main.openGifView(url,width,height,x,y,tag);
    }
    public void jscall_hideGifView(JSONObject jsData) {
        String tag = jsData.getString("key");
        if(tag==null){
            tag = "default";
        }
        MainActivity.main.hideGifView(tag);
    }

    public boolean jscall_isGameBoxInstalled(){
        Log.e("ContentValues","检查游戏盒");
        PackageManager packageManager = activity.getPackageManager();
        try{
            // getPackageInfo throws NameNotFoundException when the named package is absent, which
            // ends in false.
            if(packageManager.getPackageInfo("com.m4399.gamecenter",0) !=null){
                return true;
            }
        }catch (PackageManager.NameNotFoundException e){

        }

        return false;
    }
    public void jscall_jumpYXHAPP2(String url){
        try{
            PackageManager packageManager =activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.m4399.gamecenter");
            // A null launch intent, when the app is not installed, means nothing happens; any
            // failure to start it is only printed.
            if(intent !=null){
                intent.setPackage(null);
                // NEW_TASK with RESET_TASK_IF_NEEDED starts the other app in its own task, as a
                // launcher would.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void jscall_bugly_start(){
        CrashReport.enableBugly(true);
        CrashReport.startCrashReport();
    }
    public void jscall_bugly_stop(){
        CrashReport.closeBugly();
        CrashReport.enableBugly(false);
    }
    public void jscall_bugly_setUserId(String id){
        CrashReport.setUserId(id);
    }
    public void jscall_bugly_setSceneTag(float tag){
        // Script numbers arrive here as float while the scene tag is an int, so the fraction is
        // truncated: 3.7 becomes 3.
        CrashReport.setUserSceneTag(activity, (int) tag);//上报后的Crash会显示该标签
    }

}
