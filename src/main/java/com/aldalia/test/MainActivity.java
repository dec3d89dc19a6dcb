/*
 * Hosts an Egret native game in one Android activity and connects it to the SsjjFNSDK. onCreate
 * prepares the window, checks OpenGL ES, configures the engine from native_config.json in the
 * files directory or from defaults, registers JavaScript interfaces and proxies, shows a loading
 * view and starts the SDK. initEgretGame then sets the hot-update root as the preload path, builds
 * the game URL, initializes the engine, places its view beneath the overlays and schedules splash
 * removal. Lifecycle callbacks are forwarded to the SDK, and the back key leads through an exit
 * dialog to ending the process.
 */
package com.aldalia.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.misara.FakeLoadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends Activity {
    /**
     * Both are mutable statics read in initEgretGame, where they become the sdk and type query
     * values of the game URL.
     */
    static String SDK_TYPE = "fn"; // 这里选择你要接入的SDK类型
    static String CONFIG_TYPE = "release"; // 这里配置是否是releas版本

    public static final int REQUEST_CODE_READ_PHONE_STATE = 1;

    /**
     * Assigned only after setContentView in onCreate; the engine view is inserted at index 0 and
     * GIF views are appended after the other children.
     */
    public FrameLayout rootView;
    
    /**
     * gameWaitLayer and fkloadingview are created in initEgretGame, so they stay null until it
     * runs, and also when engine initialization fails there.
     */
    public GameWaitLayer gameWaitLayer;

    public FakeLoadingView fkloadingview;

    private EgretNativeAndroid nativeAndroid;
    JsProxy jsProxy;
    private LoadingViewHelper loadingViewHelper;

    private final String TAG = "MainActivity";

    /**
     * Holds the most recently created instance; it is set before the OpenGL check, so it is
     * assigned even when onCreate returns early.
     */
    public static MainActivity main;

    /**
     * Keyed by the id passed to openGifView; entries are never removed, so a hidden view is reused
     * and re-added by a later call with the same id.
     */
    private Map<String, ImageView> imgViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;

        initConfig();

        // 初始化egret
        nativeAndroid = new EgretNativeAndroid(this);
        // On failure the method returns before setContentView, so no layout is shown and rootView,
        // jsProxy and the loading helper stay null.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        imgViews = new HashMap<>();

        // 定义一个输入法属性
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Reads the file again in initEgretGame, so a hot update written in between is picked up
        // there. Boolean keys missing from a custom file read as false.
        JSONObject config = loadInitializeConfig();
        // 配置
        // 开启后会有FPS显示
        nativeAndroid.config.showFPS = false;
        // FPS的间隔更新倍数, 30fps时这里配置30, 60fps时这里改成60
        nativeAndroid.config.fpsLogTime = 30;
        // 是否禁用原生渲染
        nativeAndroid.config.disableNativeRender = config.getBooleanValue("disableNativeRender");
        // 是否清理缓存
        nativeAndroid.config.clearCache = config.getBooleanValue("clearCache");

        nativeAndroid.config.loadingTimeout = 0;
        // 当前应用将处于全屏沉浸模式
        nativeAndroid.config.immersiveMode = true;
        // 游戏区域延伸到异形屏刘海区
        nativeAndroid.config.useCutout = true;

        // egret暴露的5个接口
        setExternalInterfaces();

        jsProxy = new JsProxy(this, nativeAndroid);
        jsProxy.regist();

        // Both proxy singletons receive the same JsProxy and activity before the content view
        // exists.
        FNSdkProxy.ins.init(jsProxy, this);
        CommonJsProxy.ins.init(jsProxy, this);

        // The layout must be set before findViewById; the loading view stays up until
        // initEgretGame hides it after the engine initializes.
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.main_root_framelayout);
        loadingViewHelper = new LoadingViewHelper();
        loadingViewHelper.init(this, rootView);
        loadingViewHelper.showLoadingView(R.drawable.fake_loading_bg, "", "");

        // Nothing in this method calls initEgretGame; engine initialization, the game URL and the
        // splash handling all happen there.
        FNSdkProxy.ins.initSdk();
    }

    // 初始化游戏环境（Bugly，热更新目录，egret游戏等）
    public void initEgretGame() {
        // 配置Bugly
        CrashReport.setIsDevelopmentDevice(this, false);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 初始化热更新模块
        UpdateDownloader.ins.init(this);
        UpdateDownloader.ins.setJsProxy(jsProxy);
        // The preload path is assigned before nativeAndroid.initialize is called below.
        nativeAndroid.config.preloadPath = UpdateDownloader.ins._rootPath_abs;

        // 拿启动config信息
        JSONObject config = loadInitializeConfig();
        String gameUrl = config.getString("game_url");
        // Ensures a query string exists before the parameters: the default game_url, which has no
        // '?', gains ?&sdk=fn&type=release&version_code=250318001, while a URL already holding
        // ?a=1 just gets &sdk=fn and the rest appended after it.
        if (!gameUrl.contains("?")) {
            gameUrl += "?";
        }
        gameUrl += "&sdk=" + SDK_TYPE;
        gameUrl += "&type=" + CONFIG_TYPE;
        // 这里每次提交，记得修改版本号
        gameUrl += "&version_code=" + "250318001";

        // 初始化引擎
        if (!nativeAndroid.initialize(gameUrl)) {
            // Returning here leaves the loading view visible, adds no engine view, schedules no
            // splash removal and leaves fkloadingview and gameWaitLayer null.
            Toast.makeText(this, "游戏初始化失败", Toast.LENGTH_LONG).show();
            return;
        }

        // 加载完毕
        loadingViewHelper.hideLoadingView();

        // Index 0 places the engine view behind every view already in rootView, so the splash,
        // loading and wait overlays draw above the game.
        rootView.addView(nativeAndroid.getRootFrameLayout(), 0);

        // 设置开启屏
        AssetManager am = getAssets();
        // The stream is closed once decoded. If the asset is missing, only a stack trace is
        // printed and the splash view stays empty.
        InputStream is = null;
        try{
            is = am.open("bin/Data/splash.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            ImageView splash = findViewById(R.id.spliash_imageview);
            splash.setImageBitmap(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
        // 延时移除开启屏
        int delay = 2500;
        // A Handler built without a looper binds to the calling thread's looper, here the main
        // thread, so hideSplashView runs on the UI thread 2.5 seconds later.
        Handler handler = new Handler();
        handler.postDelayed(this::hideSplashView, delay);

        // fake_loading
        fkloadingview = new FakeLoadingView();
        fkloadingview.initView(getApplicationContext(), findViewById(R.id.ui_fakeloading));
        // Resolves to filesDir/fakeLoading/bg.jpg; a downloaded background there takes precedence
        // over the bundled drawable, and only one of useBgBitmap or useBgResId is set.
        String cdnLocalPath = getFilesDir().getAbsolutePath() + File.separator + "fakeLoading/" + "bg.jpg";
        if (FileUtils.isFileExists(cdnLocalPath)) {
            fkloadingview.useBgBitmap = BitmapFactory.decodeFile(cdnLocalPath);
        } else {
            fkloadingview.useBgResId = R.drawable.fake_loading_bg;
        }

        // gameWaitLayer
        gameWaitLayer = new GameWaitLayer();
        gameWaitLayer.initView(getApplicationContext(), findViewById(R.id.ui_gameWaitLayer));

		long startTime = TimeUtils.getNowMills();

		long endTime = TimeUtils.getNowMills();
		Log.w("egret test", "unzip use time" + (endTime - startTime));
    }

    // 打开GIF
    public void openGifView(String url,String width,String height,String x,String y,String id){
        // All sizes and coordinates arrive as strings and go through Integer.parseInt, so a
        // non-numeric value throws NumberFormatException to the caller. For example, ("120", "80",
        // "10", "20", "g1") for width, height, x, y and id yields a 120x80 view at x 10, y 20
        // stored under g1.
        ImageView imageView = imgViews.get(id);

        if(imageView==null){
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(Integer.parseInt(width), Integer.parseInt(width)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgViews.put(id,imageView);
        }
        // 每一次都要主动设置

        imageView.getLayoutParams().width = Integer.parseInt(width);
        imageView.getLayoutParams().height = Integer.parseInt(height);
        // setX and setY position the view in pixels within rootView.
        imageView.setX(Integer.parseInt(x));
        imageView.setY(Integer.parseInt(y));

        // Adding only when detached lets repeated calls for one id move and resize a single view
        // without duplicating it, and re-attaches it after hideGifView.
        if(imageView.getParent()==null){
            this.rootView.addView(imageView);
        }
		// Glide.with(this) ties the load to this activity's lifecycle; the image is requested
		// again on every call.
		Glide.with(this).load(url).into(imageView);
    }

    public void hideGifView(String id) {
        ImageView imageView = imgViews.get(id);
        if (imageView != null) {
            // clearMemory empties Glide's whole memory cache, not just this view's image; an
            // unknown id does nothing at all.
            Glide.get(this).clearMemory();
            this.rootView.removeView(imageView);
        }
    }

    public void open4399bbs(String url){
        // Opens WebViewActivity with the url extra, and the no-animation flag suppresses the
        // transition.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("xxx", "xxx");

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }

    void hideSplashView(){
        rootView.removeView(findViewById(R.id.spliash_imageview));
    }

    /**
     * The engine is stopped at once, but the process is killed only when the SDK invokes the exit
     * callback.
     */
    void exitGame() {
        // egret
        nativeAndroid.exitGame();

        SsjjFNSDK.getInstance().exit(()->{
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
    }

    /**
     * Reads filesDir/text/native_config.json and falls back to defaults: the game_url set below,
     * disableNativeRender true and clearCache false.
     */
    JSONObject loadInitializeConfig() {
        JSONObject config = null;

		// 检查热更配置启动配置
        String persistPath = getFilesDir().getPath() + "/";
        String nativeConfigTxtFilePath = persistPath + "text/native_config.json";
        // readFile may return null for an unreadable file, and parsing that leaves config null,
        // which also triggers the fallback; so does text that is not a JSON object.
        if (FileUtils.isFileExists(nativeConfigTxtFilePath)) {
            String nativeConfigTxt = FileUtils.readFile(nativeConfigTxtFilePath);
            try {
                config = JSON.parseObject(nativeConfigTxt);
            } catch (JSONException e) {
                // config stays null, so the defaults below are used
            }
            // Logged whenever the file exists, even if parsing failed, in which case the
            // default-config log follows.
            Log.w("Game test", "使用启动配置" + nativeConfigTxt);
        }

        if (config == null) {
            Log.w("Game test", "使用默认启动配置");
            Map<String, Object> configMap = Tools.createMap(new Object[]{"game_url", "http://game.com/header.html",
					"disableNativeRender", true, "clearCache", false});
            // The Hashtable is turned into a JSONObject by serializing it and parsing it back.
            config = JSON.parseObject(JSON.toJSONString(configMap));
        }

        return config;
    }

    /**
     * Called from onCreate before setContentView and before the OpenGL check, so these window
     * flags apply even when startup stops there.
     */
    void initConfig() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 处理导航栏, 内容布局延伸到导航栏和状态栏下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version check around it.
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // On pause the SDK is notified before the engine, and onResume keeps the same order.
        SsjjFNSDK.getInstance().onPause();

        Log.d(TAG, "蜂鸟生命周期 onPause");
        // egret
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SsjjFNSDK.getInstance().onResume();

        // egret
        nativeAndroid.resume();
        Log.d(TAG, "蜂鸟生命周期 onResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key-down replaces the default handling with the exit dialog;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setExternalInterfaces() {
        // Echoes each message back to JavaScript through sendToJS, e.g. hi returns as Get message:
        // hi.
        nativeAndroid.setExternalInterface("sendToNative", message -> {
            Log.d(TAG, "Get message: " + message);
            nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
        });

        nativeAndroid.setExternalInterface("@onState", message -> {
            Log.e(TAG, "Get @onState: " + message);
            // The message is parsed as JSON, and only the state starting enables the JsProxy; null
            // or empty messages are ignored.
            if (message != null && !message.isEmpty()) {
                JSONObject obj = JSON.parseObject(message);
                String state = obj.getString("state");
                if (state.equals("starting")) {
                    // 游戏启动后，再开启这部分逻辑
                    jsProxy.enabled = true;
                }
            }
        });

        nativeAndroid.setExternalInterface("@onError", message -> {
            Log.e(TAG, "Get @onError: " + message);
        });
        nativeAndroid.setExternalInterface("@onJSError", message -> {
            Log.e(TAG, "Get @onJSError: " + message);
        });
        nativeAndroid.setExternalInterface("__rename_version_dir", message -> {
            Log.e(TAG, "__rename_version_dir");
        });

    }

    private void showExitDialog() {
        // Uses the SDK's platform exit dialog when supported, otherwise a local AlertDialog; only
        // the platform path reports the $AppEnd event before exiting.
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
            SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                @Override
                public void onExit() {
                    // 数据上报
                    JSONObject ctx = new JSONObject();
                    ctx.put("eventName", buryingPointEvent.$AppEnd);
                    ctx.put("obj", new JSONObject());
                    FNSdkProxy.ins.uploadBuryingPoint(ctx);

                    // 退出游戏
                    exitGame();
                }

                @Override
                public void onCancel() {
                    // 继续游戏
                }
            });

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setPositiveButton("是的", (DialogInterface dialog, int which) -> {
                exitGame();
            });
            builder.setNegativeButton("继续游戏", (DialogInterface dialog, int which) -> {
                dialog.dismiss();
            });
            builder.setMessage("是否退出?");
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK is notified before super.onDestroy, the reverse of the other lifecycle forwards,
        // which call super first.
        SsjjFNSDK.getInstance().onDestroy();

        super.onDestroy();
        Log.d(TAG, "蜂鸟生命周期 onDestroy");
    }

    // 从assets复制文件到指定目录（已存在则跳过）
    public void copy(Context context, String assets_path, String dirPath, String name) {
        // Skips the copy when the target exists; mkdir creates only the last directory level, so
        // dirPath's parent must already exist. With dirPath /x/res and name a.png the asset is
        // written to /x/res/a.png.
        String path = dirPath + "/" + name;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                InputStream myInput;
                AssetManager assetManager = context.getResources().getAssets();
                myInput = assetManager.open(assets_path);
                OutputStream myOutput = new FileOutputStream(path);
                byte[] buffer = new byte[7 * 1024];
                // Copies in 7 KB chunks until read returns -1 at the end of the asset.
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                // If an exception is thrown mid-copy, neither stream is closed; the partial file
                // is deleted below, so the next call copies again.
                myOutput.close();
                myInput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SsjjFNSDK.getInstance().onNewIntent(intent);
        Log.d(TAG, "蜂鸟生命周期 onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "蜂鸟生命周期 onActivityResult");
    }

    @Override
    protected void onStart() {
        super.onStart();

        SsjjFNSDK.getInstance().onStart();
        Log.d(TAG, "蜂鸟生命周期 onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SsjjFNSDK.getInstance().onRestart();
        Log.d(TAG, "蜂鸟生命周期 onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        SsjjFNSDK.getInstance().onStop();
        Log.d(TAG, "蜂鸟生命周期 onStop");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each forward below runs only when the SDK reports support for that callback name, and
        // passes the callback's arguments under fixed keys; onAttachedToWindow and onBackPressed
        // pass no parameters.
        if (SsjjFNSDK.getInstance().isSurportFunc("onRequestPermissionsResult")) {
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("requestCode", requestCode);
            params.putObj("permissions", permissions);
            params.putObj("grantResults", grantResults);
            SsjjFNSDK.getInstance().invoke(this, "onRequestPermissionsResult", params, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onRequestPermissionsResult");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (SsjjFNSDK.getInstance().isSurportFunc("onSaveInstanceState")) {
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("bundle", outState);
            SsjjFNSDK.getInstance().invoke(this, "onSaveInstanceState", params, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        if (SsjjFNSDK.getInstance().isSurportFunc("onRestoreInstanceState")) {
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("bundle", outState);
            SsjjFNSDK.getInstance().invoke(this, "onRestoreInstanceState", params, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onRestoreInstanceState");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (SsjjFNSDK.getInstance().isSurportFunc("onConfigurationChanged")) {
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("configuration", newConfig);
            SsjjFNSDK.getInstance().invoke(this, "onConfigurationChanged", params, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onConfigurationChanged");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (SsjjFNSDK.getInstance().isSurportFunc("onAttachedToWindow")) {
            SsjjFNSDK.getInstance().invoke(this, "onAttachedToWindow", null, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onAttachedToWindow");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (SsjjFNSDK.getInstance().isSurportFunc("onWindowFocusChanged")) {
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("hasFocus", hasFocus);
            SsjjFNSDK.getInstance().invoke(this, "onWindowFocusChanged", params, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onWindowFocusChanged");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (SsjjFNSDK.getInstance().isSurportFunc("onBackPressed")) {
            SsjjFNSDK.getInstance().invoke(this, "onBackPressed", null, null);
        }
        Log.d(TAG, "蜂鸟生命周期 onBackPressed");
    }
}
