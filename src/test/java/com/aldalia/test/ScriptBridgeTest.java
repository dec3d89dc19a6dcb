/*
 * Robolectric tests of the script bridge. Each call goes through App.call as a runtime_asyncCall,
 * and the test checks the reply's type, callbackId, data and err, or a side effect on toasts,
 * intents, the clipboard, files, views or SDK logs. obj builds JSON objects from key/value pairs,
 * and ScreensTest and UpdateDownloaderTest reuse it. The calls cover errors, device and directory
 * info, file access kept under fixed folders, the game-box launch, Bugly, fake loading, the wait
 * layer and burying points.
 */
package com.aldalia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    /**
     * Arguments alternate key and value, so obj("a", 1, "b", 2) gives {a:1, b:2}. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key, and a non-String key fails the cast.
     */
    static JSONObject obj(Object... pairs) {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            obj.put((String) pairs[i], pairs[i + 1]);
        }
        return obj;
    }

    @Test
    public void dispatchRepliesWithResultOrError() {
        App.gl(0x20000);
        // Only create() runs, so the engine has not yet reported starting until the looper is
        // idled below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNull("nothing reaches script before the engine reports starting",
                App.call(activity, "getApkPkgName", null));
        App.idle(0);
        JSONObject reply = App.call(activity, "getApkPkgName", null);
        // A successful reply echoes type and callbackId, carries the result in data and has an
        // empty err.
        assertEquals("getApkPkgName", reply.getString("type"));
        assertEquals("7", reply.getString("callbackId"));
        assertEquals("com.aldalia.test", reply.getString("data"));
        assertEquals("", reply.getString("err"));
        // An unknown type is reported in err, using its jscall_ method name.
        assertEquals("不存在方法:jscall_nope", App.call(activity, "nope", null).getString("err"));
        // toast with null data fails inside the method, so err describes the failure and data is
        // left out of the reply entirely.
        reply = App.call(activity, "toast", null);
        assertTrue(reply.getString("err").startsWith("调用方法jscall_toast错误"));
        assertFalse(reply.containsKey("data"));
    }

    @Test
    public void engineInterfacesEchoOrLog() {
        MainActivity activity = App.start();
        EgretNativeAndroid engine = App.engine(activity);
        // before marks where this test's messages start in toScript.
        int before = engine.toScript.size();
        // Of these four interfaces only sendToNative answers, echoing the text on sendToJS; the
        // two error hooks and the version-dir rename are only logged under the MainActivity tag.
        engine.fromScript("sendToNative", "hi");
        engine.fromScript("@onError", "e1");
        engine.fromScript("@onJSError", "e2");
        engine.fromScript("__rename_version_dir", "");
        assertEquals(before + 1, engine.toScript.size());
        assertEquals("sendToJS", engine.toScript.get(before)[0]);
        assertEquals("Get message: hi", engine.toScript.get(before)[1]);
        String logs = ShadowLog.getLogsForTag("MainActivity").toString();
        assertTrue(logs.contains("e1") && logs.contains("e2") && logs.contains("__rename_version_dir"));
    }

    @Test
    public void deviceAndAppCalls() {
        MainActivity activity = App.start();
        App.call(activity, "toast", obj("content", "hello", "duration", 0));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // openWeb starts an ACTION_VIEW intent for the given URL.
        App.call(activity, "openWeb", "https://example.com/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        App.call(activity, "set_clipboard_string", "copied");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // getSystemInfo reports the package, version name and code, memory figures, api: feature
        // flags, and native_width and native_height equal to the root view's size.
        JSONObject info = App.call(activity, "getSystemInfo", null).getJSONObject("data");
        assertEquals("com.aldalia.test", info.getString("apk_pkgname"));
        assertEquals("1.0.30", info.getString("apk_version_name"));
        assertEquals(250318001, info.getIntValue("apk_version_code"));
        assertTrue(info.getLongValue("mem_totalMem") >= 0 && info.containsKey("LargeMemoryClass"));
        assertTrue(info.getBooleanValue("api:openGifView") && info.getBooleanValue("api:bugly"));
        assertEquals(activity.rootView.getWidth(), info.getIntValue("native_width"));
        assertEquals(activity.rootView.getHeight(), info.getIntValue("native_height"));

        // getDirsInfo mirrors the activity's directories; the _abs and _path suffixes choose
        // between the absolute path and getPath.
        JSONObject dirs = App.call(activity, "getDirsInfo", null).getJSONObject("data");
        assertEquals(activity.getFilesDir().getAbsolutePath(), dirs.getString("filesDir_abs"));
        assertEquals(activity.getCacheDir().getPath(), dirs.getString("cacheDir_path"));
        // getAssetsList gives the names inside an asset folder, which here include the splash
        // image.
        assertTrue(App.call(activity, "getAssetsList", "bin/Data").getJSONArray("data").contains("splash.png"));
    }

    @Test
    public void textFilesStayUnderText() {
        MainActivity activity = App.start();
        // Names resolve under a text folder inside files, and write creates subfolders such as a/.
        // With append true the content is added to the end instead of replacing the file.
        assertTrue(App.call(activity, "writeTextFile", obj("name", "a/b.txt", "content", "one")).getBooleanValue("data"));
        App.call(activity, "writeTextFile", obj("name", "a/b.txt", "content", "two", "append", true));
        assertEquals("onetwo", App.call(activity, "readTextFile", obj("name", "a/b.txt")).getString("data"));
        // A name whose .. leaves text is refused with false, and nothing is written into files.
        assertFalse(App.call(activity, "writeTextFile", obj("name", "../x", "content", "no")).getBooleanValue("data"));
        assertFalse(new File(activity.getFilesDir(), "x").exists());
        // Reading ../y, which exists beside text, also gives no data.
        new File(activity.getFilesDir(), "y").mkdirs();
        assertNull(App.call(activity, "readTextFile", obj("name", "../y")).get("data"));
    }

    @Test
    public void renameCacheDirStaysUnderGames() {
        MainActivity activity = App.start();
        // The cache root comes from the engine's config, and renames are limited to its games
        // folder.
        File games = new File(App.engine(activity).config.cachePath, "games");
        assertTrue(new File(games, "v1").mkdirs());
        assertTrue(App.call(activity, "egret_renameCacheDir", obj("oldpath", "v1", "newname", "v2")).getBooleanValue("data"));
        assertTrue(new File(games, "v2").isDirectory());
        // A new name containing .., or an old path that climbs up to games itself, returns false
        // and leaves v2 where it was.
        assertFalse(App.call(activity, "egret_renameCacheDir", obj("oldpath", "v2", "newname", "../v3")).getBooleanValue("data"));
        assertFalse(App.call(activity, "egret_renameCacheDir", obj("oldpath", "../games", "newname", "g")).getBooleanValue("data"));
        assertTrue(new File(games, "v2").isDirectory());
    }

    @Test
    public void gameBoxIsFoundAndLaunched() {
        MainActivity activity = App.start();
        // The game box counts as installed only after both the package and a launcher activity for
        // it are registered with the package manager.
        assertFalse(App.call(activity, "isGameBoxInstalled", null).getBooleanValue("data"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.m4399.gamecenter");
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.m4399.gamecenter";
        ri.activityInfo.name = "com.m4399.gamecenter.Main";
        PackageInfo box = new PackageInfo();
        box.packageName = "com.m4399.gamecenter";
        shadowOf(activity.getPackageManager()).installPackage(box);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, ri);
        assertTrue(App.call(activity, "isGameBoxInstalled", null).getBooleanValue("data"));
        // jumpYXHAPP2 starts that launcher activity with FLAG_ACTIVITY_NEW_TASK set.
        App.call(activity, "jumpYXHAPP2", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.m4399.gamecenter.Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void buglyCallsRunThroughBugly() {
        MainActivity activity = App.start();
        // The user id and scene tag must reach CrashReport itself; for stop and start the test
        // only checks that they reply without error.
        App.call(activity, "bugly_setUserId", "u42");
        assertEquals("u42", com.tencent.bugly.crashreport.CrashReport.getUserId());
        App.call(activity, "bugly_setSceneTag", 5);
        assertEquals(5, com.tencent.bugly.crashreport.CrashReport.getUserSceneTagId(activity));
        assertEquals("", App.call(activity, "bugly_stop", null).getString("err"));
        assertEquals("", App.call(activity, "bugly_start", null).getString("err"));
    }

    @Test
    public void fakeLoadingRunsAndCompletes() {
        MainActivity activity = App.start();
        ValueAnimator.setDurationScale(0); // animations jump to their end
        App.call(activity, "fakeloadview_set_tips", "loading maps");
        // The start animation finishes at once under zero duration scale, yet progress stops at
        // 99.9%; only fakeloadview_complete takes it to 100.0% and hides the view.
        App.call(activity, "fakeloadview_start", obj("useTime", 1000, "fakeToScale", 0.8));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ui_fakeloading).getVisibility());
        assertEquals("loading maps", activity.fkloadingview.txt_tips.getText().toString());
        App.idle(100);
        assertEquals("99.9%", activity.fkloadingview.txt_progress.getText().toString());
        App.call(activity, "fakeloadview_complete", obj("useTime", 300));
        App.idle(100);
        assertEquals("100.0%", activity.fkloadingview.txt_progress.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ui_fakeloading).getVisibility());
        // The duration scale is global, so it is set back to 1.
        ValueAnimator.setDurationScale(1);
    }

    @Test
    public void waitLayerShowsAndHides() {
        MainActivity activity = App.start();
        View layer = activity.findViewById(R.id.ui_gameWaitLayer);
        // waitTime 500 hides the layer after 500 ms of looper time; waitTime 0 keeps it shown even
        // after a minute, until waitlayer_hide is called.
        App.call(activity, "waitlayer_show", obj("waitTime", 500, "msg", "wait"));
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("wait", activity.gameWaitLayer.txt_msg.getText().toString());
        App.idle(500);
        assertEquals(View.GONE, layer.getVisibility());
        App.call(activity, "waitlayer_show", obj("waitTime", 0, "msg", "stay"));
        App.idle(60000);
        assertEquals(View.VISIBLE, layer.getVisibility());
        App.call(activity, "waitlayer_hide", null);
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void buryingPointGoesToTheSdk() {
        MainActivity activity = App.start();
        // The event name and the fields under obj reach the SDK, which logs them as "event <name>
        // {fields}".
        App.call(activity, "uploadBuryingPoint", obj("eventName", "login_game", "obj", obj("level", 3)));
        assertTrue(ShadowLog.getLogsForTag("fnsdk").stream().anyMatch(l -> l.msg.equals("event login_game {level=3}")));
    }
}
