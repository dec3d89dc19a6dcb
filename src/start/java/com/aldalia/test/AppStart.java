package com.aldalia.test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: does the host's part under Robolectric. The device reports OpenGL ES 2.0, MainActivity
 * runs through its lifecycle, and what the engine was given and what is on screen is printed.
 * With -Dcalls=FILE each line "<interface> <message>" is sent as the game script would send it,
 * and every message that native code sends to script is printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Without ES 2.0 reported, MainActivity shows a toast and builds no layout, and rootView
        // below would be null.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted, so the engine has started before anything is printed.
        shadowOf(getMainLooper()).idle();
        EgretNativeAndroid engine = activity.jsProxy.launcher;
        System.out.println("engine url: " + engine.gameUrl);
        ViewGroup root = activity.rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // getResourceEntryName throws for NO_ID, so a view without an id is labelled the
            // engine root.
            String id = v.getId() == View.NO_ID ? "engine root" : activity.getResources().getResourceEntryName(v.getId());
            System.out.println("layer " + i + ": " + id + (v.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        }
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // Every non-blank line needs a space. Without one, indexOf gives -1 and substring(0,
            // -1) throws.
            int space = line.indexOf(' ');
            System.out.println("script -> " + line);
            engine.fromScript(line.substring(0, space), line.substring(space + 1));
            // Runs the main looper until nothing new has reached script for a second (30 s at most).
            for (int quiet = 0, round = 0; quiet < 10 && round < 300; round++) {
                int before = engine.toScript.size();
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives background threads time to post. idleFor alone only moves
                // the looper's clock.
                Thread.sleep(100);
                quiet = engine.toScript.size() == before ? quiet + 1 : 0;
            }
            // printed carries over from line to line, so each call prints only the messages that
            // came after the previous one.
            for (; printed < engine.toScript.size(); printed++) {
                String[] sent = engine.toScript.get(printed);
                System.out.println("  to script " + sent[0] + ": " + sent[1]);
            }
        }
    }
}
