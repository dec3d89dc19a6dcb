/*
 * Robolectric tests of the screens a player meets: the in-game browser that a script call opens,
 * GIF overlays on MainActivity's root, the back-key exit dialog, and lifecycle forwarding. Each
 * test boots through App, drives views directly or through script calls, and checks toasts,
 * dialogs, started intents and log tags through Robolectric's shadows. Dialog clicks are followed
 * by App.idle(0) so that tasks they queued on the main looper have run before the checks.
 */
package com.aldalia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void bbsWebViewBrowsesAndBlocksOtherLinks() {
        MainActivity main = App.start();
        // The script call starts an activity rather than showing the page itself, so the test
        // builds WebViewActivity from that same intent.
        App.call(main, "open4399BBSWebView", "https://bbs.example.com/");
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://bbs.example.com/", page.getLastLoadedUrl());
        // the fixed-size layout fits inside MainActivity's root
        float scale = Math.min(main.rootView.getWidth() / (float) web.rootView.getLayoutParams().width,
                main.rootView.getHeight() / (float) web.rootView.getLayoutParams().height);
        // Scale is the smaller of the width and height ratios, so the whole layout fits. For
        // example, a 2400x1080 root and a 1280x720 layout give min(1.875, 1.5) = 1.5, which is
        // limited by height.
        assertEquals(scale, web.rootView.getScaleX(), 1e-4);
        assertEquals(scale, web.rootView.getScaleY(), 1e-4);
        // and is centred on it, since it scales about its own centre
        int[] frame = new int[2], screen = new int[2];
        ((View) web.rootView.getParent()).getLocationInWindow(frame);
        main.rootView.getLocationInWindow(screen);
        // Centres are compared in window coordinates: the frame's offset plus the view's left plus
        // half its width must match the root's offset plus half its width, within one pixel.
        assertEquals(screen[0] + main.rootView.getWidth() / 2f, frame[0] + web.rootView.getLeft() + web.rootView.getWidth() / 2f, 1);
        assertEquals(screen[1] + main.rootView.getHeight() / 2f, frame[1] + web.rootView.getTop() + web.rootView.getHeight() / 2f, 1);

        // With no history yet, both buttons only show a toast.
        web.btn_prev.performClick();
        assertEquals("没有上一页", ShadowToast.getTextOfLatestToast());
        web.btn_next.performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        // Progress below 100 shows the bar with that value; 100 hides it with GONE.
        page.getWebChromeClient().onProgressChanged(web.webView, 40);
        assertEquals(View.VISIBLE, web.ui_wb_progressBar.getVisibility());
        assertEquals(40, web.ui_wb_progressBar.getProgress());
        page.getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, web.ui_wb_progressBar.getVisibility());

        // Two history entries give one page to go back to, and the shadow counts each goBack and
        // goForward call.
        page.pushEntryToHistory("https://bbs.example.com/");
        page.pushEntryToHistory("https://bbs.example.com/2");
        web.btn_prev.performClick();
        assertEquals(1, page.getGoBackInvocations());
        web.btn_next.performClick();
        assertEquals(1, page.getGoForwardInvocations());
        // A third entry keeps history non-empty, so the back key goes back in the page, returns
        // true and leaves the activity running.
        page.pushEntryToHistory("https://bbs.example.com/2");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(2, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // A link to another host is consumed: the page stays on its last loaded URL, and a dialog
        // appears whose positive button opens that current page, not the blocked link, through
        // ACTION_VIEW.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://im.qq.com/x"));
        assertEquals("https://bbs.example.com/", page.getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bbs.example.com/", browser.getDataString());
        // the first allowed link is loaded once, by loadUrl
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://bbs.example.com/3"));
        assertEquals("https://bbs.example.com/3", page.getLastLoadedUrl());
        // The next allowed link returns false and is left to the WebView.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://bbs.example.com/4"));
        // A link with a non-http scheme is consumed as well, and the negative button on its dialog
        // finishes the activity.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "weixin://pay"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(0);
        assertTrue(web.isFinishing());

        // A fresh activity from the same intent has empty history, so the back key finishes it at
        // once; the exit button also finishes a third one.
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        second.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(second.isFinishing());
        WebViewActivity third = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        third.btn_exit.performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void gifViewsAreOverlaidReusedAndRemoved() throws Exception {
        MainActivity main = App.start();
        // children counts the layers before any GIF is added, so the first overlay lands at that
        // index.
        int children = main.rootView.getChildCount();
        File png = new File(main.getFilesDir(), "splash.png");
        // The image is copied from the app's assets into files so that it can be passed as a local
        // path.
        try (InputStream in = main.getAssets().open("bin/Data/splash.png")) {
            Files.copy(in, png.toPath());
        }
        App.call(main, "openGifView", ScriptBridgeTest.obj("url", png.getPath(), "width", "40", "height", "30", "x", "5", "y", "6"));
        ImageView gif = (ImageView) main.rootView.getChildAt(children);
        // The drawable arrives asynchronously, so the loop alternates a real sleep with looper
        // time, for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && gif.getDrawable() == null; i++) {
            Thread.sleep(50);
            App.idle(50);
        }
        assertNotNull(gif.getDrawable());
        assertEquals(40, gif.getLayoutParams().width);
        assertEquals(30, gif.getLayoutParams().height);
        assertEquals(5f, gif.getX(), 0);
        assertEquals(6f, gif.getY(), 0);
        // No key and key "default" address the same view: the child count stays the same and only
        // the size changes.
        App.call(main, "openGifView", ScriptBridgeTest.obj("url", "file:///none.gif", "width", "50", "height", "20", "x", "1", "y", "2", "key", "default"));
        assertEquals(children + 1, main.rootView.getChildCount());
        assertEquals(50, gif.getLayoutParams().width);
        // A different key adds a second overlay.
        App.call(main, "openGifView", ScriptBridgeTest.obj("url", "file:///none.gif", "width", "9", "height", "9", "x", "0", "y", "0", "key", "b"));
        assertNotSame(gif, main.rootView.getChildAt(children + 1));
        // hideGifView with an empty object removes only the default-key view; the "b" overlay
        // stays, so the count drops to children + 1.
        App.call(main, "hideGifView", ScriptBridgeTest.obj());
        assertNull(gif.getParent());
        assertEquals(children + 1, main.rootView.getChildCount());
    }

    @Test
    public void backKeyAsksAndExitEndsTheGame() {
        MainActivity main = App.start();
        // The first back press returns true and shows a dialog; its negative button closes it and
        // the engine keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(0);
        assertTrue(App.engine(main).running);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // System.exit is trapped by a SecurityManager whose checkExit records the status and
        // throws; checkPermission is left empty so nothing else is blocked while this manager is
        // installed.
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit trapped");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The SecurityException cuts the click short, and finally puts back the earlier manager
        // whether or not the trap fired.
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            App.idle(0);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Status 0 is the code that was passed to System.exit; by then the engine has stopped and
        // the SDK has logged an $AppEnd event and exit.
        assertEquals(0, exitStatus[0]);
        assertFalse(App.engine(main).running);
        String sdk = ShadowLog.getLogsForTag("fnsdk").toString();
        assertTrue(sdk.contains("event $AppEnd") && sdk.contains("exit"));
    }

    @Test
    public void lifecycleReachesTheSdkAndEngine() {
        App.gl(0x20000);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Logs are cleared after setup so that only the lifecycle steps below are counted.
        ShadowLog.clear();
        app.pause().resume().saveInstanceState(new android.os.Bundle()).stop().restart()
                .newIntent(new Intent()).configurationChange(new android.content.res.Configuration());
        app.get().onActivityResult(1, 0, null);
        app.windowFocusChanged(true).destroy();
        StringBuilder sdk = new StringBuilder();
        // SDK lines that start with the two listed prefixes are dropped; the rest, joined with
        // commas, must be exactly the forwarded callbacks in order. restart() yields onRestart and
        // then onStart, while save-state, configuration and focus changes add nothing.
        ShadowLog.getLogsForTag("fnsdk").stream().filter(l -> !l.msg.startsWith("添加") && !l.msg.startsWith("删除"))
                .forEach(l -> sdk.append(l.msg).append(','));
        // the invoke-only callbacks stay out while the SDK does not support them
        assertEquals("onPause,onResume,onStop,onRestart,onStart,onNewIntent,onActivityResult,onDestroy,", sdk.toString());
        // The engine's own log tag must show both pause and resume.
        String engine = ShadowLog.getLogsForTag("EgretNativeAndroid").toString();
        assertTrue(engine.contains("pause") && engine.contains("resume"));
    }
}
