/*
 * Exercises the app's helpers under Robolectric. The tests cover the launch config, zlib packing
 * and zip reading, saving a base64 image, map building, asset copying and the package receiver.
 * Most tests start the app through App.start and read its state back. The config file is written
 * before each start because each start is expected to read it again. The image test cleans up what
 * it creates on the shared /sdcard path.
 */
package com.aldalia.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.misara.ShareMgr;
import com.misara.ZlibUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Writes text as UTF-8 to text/native_config.json under the app's files folder. The mkdirs
     * call is needed because Files.write does not create the text folder; on a fresh app it would
     * throw NoSuchFileException.
     */
    static void writeConfig(String text) throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "text/native_config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void launchConfigFileOverridesTheDefaults() throws Exception {
        // This config sets game_url and flips both flags from their defaults.
        writeConfig("{\"game_url\":\"http://cdn.test/g.html?v=2\",\"disableNativeRender\":false,\"clearCache\":true}");
        EgretNativeAndroid engine = App.engine(App.start());
        // The loaded URL is expected with sdk=fn, type=release and version_code=250318001 appended
        // after an ampersand, so the existing v=2 stays.
        assertEquals("http://cdn.test/g.html?v=2&sdk=fn&type=release&version_code=250318001", engine.gameUrl);
        assertFalse(engine.config.disableNativeRender);
        assertTrue(engine.config.clearCache);
        // An empty file gives no overrides, so the expectations below are the defaults:
        // disableNativeRender true, clearCache false, and the same suffix on the default URL.
        writeConfig("");
        engine = App.engine(App.start());
        assertEquals("http://game.com/header.html?&sdk=fn&type=release&version_code=250318001", engine.gameUrl);
        assertTrue(engine.config.disableNativeRender);
        assertFalse(engine.config.clearCache);
    }

    @Test
    public void zlibRoundTripsAndReadsZips() throws Exception {
        // Three hundred copies of a short string make the input repetitive, so deflate must shrink
        // it, as the next assert checks.
        byte[] data = "zlib zlib zlib 压缩".repeat(300).getBytes(StandardCharsets.UTF_8);
        byte[] packed = ZlibUtils.deflate(data);
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, ZlibUtils.inflate(packed));
        // The base64 pair must round-trip just like the raw pair.
        assertArrayEquals(data, ZlibUtils.inflate_base64(ZlibUtils.deflate_base64(data)));
        // XOR with 0x55 flips four bits of the middle byte of a copy, leaving the first half of
        // the stream intact.
        byte[] corrupt = Arrays.copyOf(packed, packed.length);
        corrupt[packed.length / 2] ^= 0x55;
        // inflate is expected to give back what it decoded before the damage rather than throw.
        // The result is therefore shorter than the input, and its first bytes, up to 100, match
        // the original.
        byte[] partial = ZlibUtils.inflate(corrupt);
        assertTrue(partial.length < data.length);
        assertArrayEquals(Arrays.copyOf(data, Math.min(partial.length, 100)), Arrays.copyOf(partial, Math.min(partial.length, 100)));

        // Builds a one-entry zip in memory. Nothing is asserted on it, so readZipFile only has to
        // finish without throwing.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("line1\nline2\n".getBytes());
        }
        ZlibUtils.readZipFile(zip.toByteArray());
    }

    /**
     * Native graphics mode makes Robolectric decode and encode real bitmaps, which the PNG
     * conversion needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void base64PngIsSavedAsImage() throws Exception {
        byte[] png;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("bin/Data/splash.png")) {
            png = in.readAllBytes();
        }
        // made records whether this test created /sdcard. The finally block removes the folder
        // only in that case, but always removes image.png.
        File sdcard = new File("/sdcard");
        boolean made = sdcard.mkdirs();
        try {
            // With the data:image/png;base64 prefix, the image is expected at /sdcard/image.png
            // and non-empty.
            String path = ShareMgr.base64ToImage("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), App.start());
            assertEquals("/sdcard/image.png", path);
            assertTrue(new File(path).length() > 0);
            // A valid prefix over bytes that are not an image gives null. The real PNG without the
            // data URL prefix gives null too.
            assertNull(ShareMgr.base64ToImage("data:image/png;base64," + Base64.encodeToString("no image".getBytes(), Base64.NO_WRAP), App.start()));
            assertNull(ShareMgr.base64ToImage(Base64.encodeToString(png, Base64.NO_WRAP), App.start()));
        } finally {
            new File(sdcard, "image.png").delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void toolsBuildMaps() {
        // createMap drops a trailing key that has no value, so five arguments give the same two
        // pairs as buildHashMap with four.
        assertEquals(Tools.buildHashMap("a", 1, "b", 2), Tools.createMap("a", 1, "b", 2, "odd"));
        // A repeated key keeps the later value, so k maps to 2.
        assertEquals(Tools.createMap("k", 2), Tools.createMap("k", 1, "k", 2));
        assertTrue(Tools.buildHashMap(null, null).containsKey(null));
        // buildHashMap with an odd count must throw ArrayIndexOutOfBoundsException. If it does
        // not, the AssertionError below is not caught by the catch and fails the test.
        try {
            Tools.buildHashMap("a", 1, "b");
            throw new AssertionError("an odd count must throw");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void copyMakesTheFolderAndKeepsAnExistingFile() throws Exception {
        MainActivity activity = App.start();
        // road does not exist yet, so the first copy must create it.
        File road = new File(activity.getFilesDir(), "road");
        activity.copy(activity, "bin/Data/splash.png", road.getPath(), "s.png");
        File copied = new File(road, "s.png");
        // The copy's size is compared with the asset stream's available(), which is taken as the
        // asset's full length.
        assertEquals(activity.getAssets().open("bin/Data/splash.png").available(), copied.length());
        // Overwriting the copy and then copying again shows that copy leaves an existing target
        // file alone.
        Files.write(copied.toPath(), "mine".getBytes());
        activity.copy(activity, "bin/Data/splash.png", road.getPath(), "s.png");
        assertEquals("mine", new String(Files.readAllBytes(copied.toPath())));
    }

    @Test
    public void broadcastReceiverLogsPackageBroadcasts() {
        // Robolectric registers a manifest receiver with its actions alone, so a broadcast with data names it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other"))
                .setClass(RuntimeEnvironment.getApplication(), MyBroadcastReceiver.class));
        // Delivery is queued, so the main looper is idled before the log is read.
        App.idle(0);
        // The receiver is expected to log the action and the data URI joined with no separator.
        assertTrue(ShadowLog.getLogsForTag("aaaaa").stream()
                .anyMatch(l -> l.msg.equals("android.intent.action.PACKAGE_ADDEDpackage:com.other")));
    }
}
