/*
 * Robolectric tests of app start: the application class, the game URL built from defaults or from
 * a config file under files/text, the layers MainActivity adds, the splash timing, and the refusal
 * on devices below OpenGL ES 2.0.
 */
package com.aldalia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.platform.FNVivoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheGameOnceTheSdkHasStarted() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FNVivoApplication);
        MainActivity activity = App.build(0x20000).get();
        // The URL is the base address followed by query parameters for sdk fn, type release and
        // the same version code that getSystemInfo reports.
        assertEquals("http://game.com/header.html?&sdk=fn&type=release&version_code=250318001",
                activity.jsProxy.launcher.gameUrl);
        assertSame(activity.jsProxy.launcher.getRootFrameLayout(), activity.rootView.getChildAt(0));
        // the engine view, the splash, the fake loading and the wait layer: the loading view is gone
        assertEquals(4, activity.rootView.getChildCount());
        // The splash is still present after 2400 ms of looper time and is gone by 2500 ms.
        App.idle(2400);
        assertTrue(activity.findViewById(R.id.spliash_imageview) != null);
        App.idle(100);
        assertNull(activity.findViewById(R.id.spliash_imageview));
    }

    @Test
    public void aBrokenOrPartialConfigFileStillStarts() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "text/native_config.json");
        config.getParentFile().mkdirs();
        // A file that fails to parse falls back to the built-in URL; a file with only game_url
        // replaces the base, and the query part is still appended.
        Files.write(config.toPath(), "{broken".getBytes());
        assertEquals("http://game.com/header.html?&sdk=fn&type=release&version_code=250318001",
                App.build(0x20000).get().jsProxy.launcher.gameUrl);
        Files.write(config.toPath(), "{\"game_url\":\"http://a/b.html\"}".getBytes());
        assertEquals("http://a/b.html?&sdk=fn&type=release&version_code=250318001",
                App.build(0x20000).get().jsProxy.launcher.gameUrl);
    }

    @Test
    public void deviceBelowOpenGlEs2GetsAToastAndNoLayout() {
        // 0x10000 reports a device GL ES version below 2.0, so the activity shows a toast and
        // never sets rootView or the main layout.
        MainActivity activity = App.build(0x10000).get();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.rootView);
        assertNull(activity.findViewById(R.id.main_root_framelayout));
    }
}
